/*
 * Abstract binding for waction_item_layout, whose only view is a CustomTextView, plus a
 * MultiAction variable that a subclass's setAction writes. The static inflate and bind overloads
 * supply the default binding component when none is given. They delegate to the library for
 * R.layout.waction_item_layout, which returns the concrete binding registered for that layout.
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

import kore.botssdk.models.MultiAction;
import kore.botssdk.views.CustomTextView;
import kore.botssdks.R;

public abstract class WactionItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView textView;

  /**
   * Set only through the subclass's setAction; getAction returns it as stored, possibly null.
   */
  @Bindable
  protected MultiAction mAction;

  /**
   * textView comes from the subclass's single mapped slot and is assigned once.
   */
  protected WactionItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  /**
   * The implementation is expected to store the action and schedule a rebind so that its title is
   * shown.
   */
  public abstract void setAction(@Nullable MultiAction action);

  @Nullable
  public MultiAction getAction() {
    return mAction;
  }

  @NonNull
  public static WactionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot false the root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WactionItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the view anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WactionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WactionItemLayoutBinding>inflateInternal(inflater, R.layout.waction_item_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static WactionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WactionItemLayoutBinding>inflateInternal(inflater, R.layout.waction_item_layout, null, false, component);
  }

  public static WactionItemLayoutBinding bind(@NonNull View view) {
    // Binds an existing view, which must have been inflated from waction_item_layout for the cast
    // below to succeed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WactionItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (WactionItemLayoutBinding)bind(component, view, R.layout.waction_item_layout);
  }
}
