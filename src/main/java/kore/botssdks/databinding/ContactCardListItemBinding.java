/*
 * Declares the typed handle for the contact card list item layout. It holds five view references
 * assigned once at construction and two bindable variables: the ContactViewListModel row data and
 * the ContactInfoView that the row consults. Subclasses implement the two setters and turn the
 * variables into view state. The static factories inflate or bind the contact_card_list_item
 * layout and return the concrete binding, and the overloads without a component argument delegate
 * to the deprecated ones using DataBindingUtil's default component.
 */
package kore.botssdks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.models.ContactViewListModel;
import kore.botssdk.view.ContactInfoView;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewMedium;

public abstract class ContactCardListItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout contactCardRL;

  @NonNull
  public final View contactDivider;

  @NonNull
  public final CustomTextView contactListItemIV;

  @NonNull
  public final CustomTextView headerTV;

  @NonNull
  public final CustomTextViewMedium valueTV;

  /**
   * Written by the concrete setContactListInfo. The getter returns whatever was last set, null
   * included.
   */
  @Bindable
  protected ContactViewListModel mContactListInfo;

  @Bindable
  protected ContactInfoView mViewBase;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks. The view
   * arguments come from the subclass's mapped bindings array, in this fixed order.
   */
  protected ContactCardListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout contactCardRL, View contactDivider, CustomTextView contactListItemIV,
      CustomTextView headerTV, CustomTextViewMedium valueTV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactCardRL = contactCardRL;
    this.contactDivider = contactDivider;
    this.contactListItemIV = contactListItemIV;
    this.headerTV = headerTV;
    this.valueTV = valueTV;
  }

  public abstract void setContactListInfo(@Nullable ContactViewListModel contactListInfo);

  @Nullable
  public ContactViewListModel getContactListInfo() {
    return mContactListInfo;
  }

  public abstract void setViewBase(@Nullable ContactInfoView viewBase);

  @Nullable
  public ContactInfoView getViewBase() {
    return mViewBase;
  }

  @NonNull
  public static ContactCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With no parent the layout is inflated detached, so layout params from a parent are not
   * applied.
   */
  @NonNull
  public static ContactCardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view that was already inflated from contact_card_list_item instead of inflating a new
   * one.
   */
  public static ContactCardListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContactCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id into root, or detached, and builds the binding
    // through the given component.
    return ViewDataBinding.<ContactCardListItemBinding>inflateInternal(inflater, kore.botssdks.R.layout.contact_card_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ContactCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ContactCardListItemBinding>inflateInternal(inflater, kore.botssdks.R.layout.contact_card_list_item, null, false, component);
  }

  @Deprecated
  public static ContactCardListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ContactCardListItemBinding)bind(component, view, kore.botssdks.R.layout.contact_card_list_item);
  }
}
