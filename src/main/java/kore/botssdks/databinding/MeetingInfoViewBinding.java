/*
 * Abstract binding for the meeting_info_view layout: it holds three text views and a bindable
 * MeetingConfirmationModel, and its static inflate and bind methods return a concrete subclass.
 * Each overload without a component forwards to the matching overload with DataBindingUtil's
 * default component. setMeetingModel is abstract, so the subclass decides how a new model marks
 * dirty state and schedules a rebind.
 */
package kore.botssdks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.models.MeetingConfirmationModel;
import kore.botssdk.views.CustomTextViewMedium;
import kore.botssdks.R;

public abstract class MeetingInfoViewBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextViewMedium locationView;

  @NonNull
  public final CustomTextViewMedium persons;

  @NonNull
  public final CustomTextViewMedium title;

  /**
   * Holds whatever model was last passed to setMeetingModel; getMeetingModel returns this same
   * reference.
   */
  @Bindable
  protected MeetingConfirmationModel mMeetingModel;

  protected MeetingInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextViewMedium locationView, CustomTextViewMedium persons,
      CustomTextViewMedium title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationView = locationView;
    this.persons = persons;
    this.title = title;
  }

  @Nullable
  public MeetingConfirmationModel getMeetingModel() {
    return mMeetingModel;
  }

  public abstract void setMeetingModel(@Nullable MeetingConfirmationModel meetingModel);

  @NonNull
  public static MeetingInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MeetingInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates meeting_info_view against root, attaching it only when attachToRoot
    // is true, and builds the binding for it.
    return ViewDataBinding.<MeetingInfoViewBinding>inflateInternal(inflater, R.layout.meeting_info_view, root, attachToRoot, component);
  }

  @NonNull
  public static MeetingInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MeetingInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the view comes back detached and without parent layout
    // params.
    return ViewDataBinding.<MeetingInfoViewBinding>inflateInternal(inflater, R.layout.meeting_info_view, null, false, component);
  }

  public static MeetingInfoViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MeetingInfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Maps an already inflated view; the cast relies on that view having been inflated from
    // meeting_info_view.
    return (MeetingInfoViewBinding)bind(component, view, R.layout.meeting_info_view);
  }
}
