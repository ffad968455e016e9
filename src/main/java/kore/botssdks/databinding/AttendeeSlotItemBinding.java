/*
 * Holds the three views of an attendee slot row, namely its root RelativeLayout, a check image and
 * a time label, and builds that binding either over an existing view or by inflating the attendee
 * slot layout. The layout declares no variables, so there is no setter or getter, and anything
 * shown in the row has to be set on these fields directly. Each bind and inflate overload routes
 * to the base class helpers, using the default binding component when none is passed.
 */
package kore.botssdks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.views.CustomTextViewMedium;
import kore.botssdks.R;

public abstract class AttendeeSlotItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView slotCheck;

  @NonNull
  public final CustomTextViewMedium slotTime;

  /**
   * Views are stored in parameter order, root first, then check image, then time label, and
   * subclasses must keep this order.
   */
  protected AttendeeSlotItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, ImageView slotCheck, CustomTextViewMedium slotTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.slotCheck = slotCheck;
    this.slotTime = slotTime;
  }

  public static AttendeeSlotItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttendeeSlotItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (AttendeeSlotItemBinding)bind(component, view, R.layout.attendee_slot_item);
  }

  @NonNull
  public static AttendeeSlotItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AttendeeSlotItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AttendeeSlotItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the row is returned unattached.
    return (AttendeeSlotItemBinding)inflateInternal(inflater, R.layout.attendee_slot_item, null, false, component);
  }

  @Deprecated
  @NonNull
  public static AttendeeSlotItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (AttendeeSlotItemBinding)inflateInternal(inflater, R.layout.attendee_slot_item, root, attachToRoot, component);
  }
}
