/*
 * Exposes the text view of the action item layout together with a nullable button model, and
 * creates the binding either over an existing view or by inflating the layout. Every factory
 * overload ends in the base class's bind or inflateInternal helper with the action item layout id,
 * passing the default binding component when the caller gives none. The concrete subclass supplies
 * setAction and turns the stored model into the view's text.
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

import kore.botssdk.models.BotButtonModel;
import kore.botssdk.views.CustomTextView;
import kore.botssdks.R;

public abstract class ActionItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView textView;

  /**
   * Written only through the subclass's setAction; it stays null until a model is set or after
   * null is passed, and getAction hands back this same reference.
   */
  @Bindable
  protected BotButtonModel mAction;

  protected ActionItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  public abstract void setAction(@Nullable BotButtonModel action);

  @Nullable
  public BotButtonModel getAction() {
    return mAction;
  }

  public static ActionItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionItemLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActionItemLayoutBinding)bind(component, view, R.layout.action_item_layout);
  }

  @NonNull
  public static ActionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActionItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the inflated root comes back detached and gets no
    // layout params from a container.
    return (ActionItemLayoutBinding)inflateInternal(inflater, R.layout.action_item_layout, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActionItemLayoutBinding)inflateInternal(inflater, R.layout.action_item_layout, root, attachToRoot, component);
  }
}
