/*
 * Holds the views of the attendee slot selection screen: an actions bar with confirm and decline
 * labels, a meeting layout, a RecyclerView of slots and a nested MeetingInfoViewBinding for the
 * included meeting info bar, plus a nullable meeting confirmation model. The bind and inflate
 * overloads route to the base class helpers with the attendee slot selection layout id, using the
 * default binding component when none is given. Writing the model into views is left to the
 * subclass through setMeetingModel.
 */
package kore.botssdks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kore.botssdk.models.MeetingConfirmationModel;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewMedium;
import kore.botssdks.R;

public abstract class AttendeeSlotSelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final CustomTextView confirm;

  @NonNull
  public final CustomTextViewMedium decline;

  /**
   * A binding object rather than a view, so the meeting info bar's own views are reached through
   * its fields, not through this class.
   */
  @NonNull
  public final MeetingInfoViewBinding meetingInfoBar;

  @NonNull
  public final RelativeLayout meetingLayout;

  @NonNull
  public final RecyclerView slotsList;

  /**
   * Null until setMeetingModel stores a model; getMeetingModel returns the same reference.
   */
  @Bindable
  protected MeetingConfirmationModel mMeetingModel;

  /**
   * Arguments are stored in declaration order, and the included binding arrives ready-built as an
   * argument rather than being created here.
   */
  protected AttendeeSlotSelectionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actions, CustomTextView confirm,
      CustomTextViewMedium decline, MeetingInfoViewBinding meetingInfoBar,
      RelativeLayout meetingLayout, RecyclerView slotsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actions = actions;
    this.confirm = confirm;
    this.decline = decline;
    this.meetingInfoBar = meetingInfoBar;
    this.meetingLayout = meetingLayout;
    this.slotsList = slotsList;
  }

  public abstract void setMeetingModel(@Nullable MeetingConfirmationModel meetingModel);

  @Nullable
  public MeetingConfirmationModel getMeetingModel() {
    return mMeetingModel;
  }

  public static AttendeeSlotSelectionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttendeeSlotSelectionViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (AttendeeSlotSelectionViewBinding)bind(component, view, R.layout.attendee_slot_selection_view);
  }

  @NonNull
  public static AttendeeSlotSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AttendeeSlotSelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AttendeeSlotSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returned detached, with no parent and attachToRoot false.
    return (AttendeeSlotSelectionViewBinding)inflateInternal(inflater, R.layout.attendee_slot_selection_view, null, false, component);
  }

  @Deprecated
  @NonNull
  public static AttendeeSlotSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (AttendeeSlotSelectionViewBinding)inflateInternal(inflater, R.layout.attendee_slot_selection_view, root, attachToRoot, component);
  }
}
