/*
 * Gives typed access to the email_lookup_view layout: its views are exposed as final fields, and
 * it holds the EmailModel whose values fill them. Callers get an instance from the static inflate
 * or bind methods. These pass the layout id to ViewDataBinding, and the data binding library
 * returns the concrete binding registered for that layout, such as EmailLookupViewBindingImpl. The
 * model goes in through the abstract setEmailModel, and the subclass decides how that change
 * reaches the views.
 */
package kore.botssdks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.models.EmailModel;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdks.R;

public abstract class EmailLookupViewBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView body;

  @NonNull
  public final CustomTextView dateView;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView from;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CustomTextViewBold title;

  @Bindable
  protected EmailModel mEmailModel;

  /**
   * Receives views that the subclass has already located in the inflated hierarchy;
   * _localFieldCount is the number of observable fields the binding tracks, and the subclass below
   * passes 0.
   */
  protected EmailLookupViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView body, CustomTextView dateView, View divider, CustomTextView from,
      ImageView image, RelativeLayout rootLayout, CustomTextViewBold title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.dateView = dateView;
    this.divider = divider;
    this.from = from;
    this.image = image;
    this.rootLayout = rootLayout;
    this.title = title;
  }

  public abstract void setEmailModel(@Nullable EmailModel emailModel);

  @Nullable
  public EmailModel getEmailModel() {
    return mEmailModel;
  }

  /**
   * Uses the default binding component; with attachToRoot false, root only supplies layout
   * parameters and the new view is not added to it.
   */
  @NonNull
  public static EmailLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmailLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EmailLookupViewBinding>inflateInternal(inflater, R.layout.email_lookup_view, root, attachToRoot, component);
  }

  @NonNull
  public static EmailLookupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the two-argument form with no parent: root is null and attachToRoot false, so the
   * returned root view is detached.
   */
  @Deprecated
  @NonNull
  public static EmailLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EmailLookupViewBinding>inflateInternal(inflater, R.layout.email_lookup_view, null, false, component);
  }

  /**
   * Wraps a view hierarchy that is already inflated from email_lookup_view instead of inflating a
   * new one.
   */
  public static EmailLookupViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmailLookupViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (EmailLookupViewBinding)bind(component, view, R.layout.email_lookup_view);
  }
}
