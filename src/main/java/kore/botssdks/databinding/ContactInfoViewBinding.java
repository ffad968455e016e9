/*
 * Declares the typed handle for the contact info layout. The layout has a header with initials,
 * name, role and source views, a RecyclerView of contact rows and two view-more controls, and the
 * handle adds three bindable variables. The adapter variable feeds the RecyclerView, the
 * ContactInfoModel feeds the header texts, and the ContactInfoView feeds the more or less icon.
 * The concrete subclass implements the setters and pushes these values into the views. The static
 * factories inflate or bind contact_info_view and, without a component argument, use
 * DataBindingUtil's default one.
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
import androidx.recyclerview.widget.RecyclerView;

import kore.botssdk.models.ContactInfoModel;
import kore.botssdk.view.ContactInfoView;
import kore.botssdk.view.ContactViewRecyclerAdapter;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdk.views.CustomTextViewSemiBold;
import kore.botssdks.R;

/**
 * The view fields are final and assigned once from the mapped views, so they are never replaced
 * for the life of the binding.
 */
public abstract class ContactInfoViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView contactListView;

  @NonNull
  public final RelativeLayout contactTop;

  @NonNull
  public final RelativeLayout contactViewListRoot;

  @NonNull
  public final CustomTextViewBold initials;

  @NonNull
  public final CustomTextView name;

  @NonNull
  public final CustomTextView role;

  @NonNull
  public final CustomTextViewBold source;

  @NonNull
  public final CustomTextViewBold sourceIcon;

  @NonNull
  public final CustomTextViewSemiBold viewMoreContact;

  @NonNull
  public final CustomTextView viewMoreIV;

  /**
   * Each variable is written only by the subclass setters, which also mark it dirty. The getters
   * just return the last stored value, possibly null.
   */
  @Bindable
  protected ContactViewRecyclerAdapter mMyAdapter;

  @Bindable
  protected ContactInfoView mViewBase;

  @Bindable
  protected ContactInfoModel mContactInfo;

  /**
   * Takes the ten views in a fixed order that the subclass must match when it casts its bindings
   * array.
   */
  protected ContactInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView contactListView, RelativeLayout contactTop, RelativeLayout contactViewListRoot,
      CustomTextViewBold initials, CustomTextView name, CustomTextView role,
      CustomTextViewBold source, CustomTextViewBold sourceIcon,
      CustomTextViewSemiBold viewMoreContact, CustomTextView viewMoreIV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactListView = contactListView;
    this.contactTop = contactTop;
    this.contactViewListRoot = contactViewListRoot;
    this.initials = initials;
    this.name = name;
    this.role = role;
    this.source = source;
    this.sourceIcon = sourceIcon;
    this.viewMoreContact = viewMoreContact;
    this.viewMoreIV = viewMoreIV;
  }

  public abstract void setMyAdapter(@Nullable ContactViewRecyclerAdapter myAdapter);

  @Nullable
  public ContactViewRecyclerAdapter getMyAdapter() {
    return mMyAdapter;
  }

  public abstract void setViewBase(@Nullable ContactInfoView viewBase);

  @Nullable
  public ContactInfoView getViewBase() {
    return mViewBase;
  }

  public abstract void setContactInfo(@Nullable ContactInfoModel contactInfo);

  @Nullable
  public ContactInfoModel getContactInfo() {
    return mContactInfo;
  }

  /**
   * With attachToRoot true the inflated layout is added to root, and the binding is still what is
   * returned.
   */
  @NonNull
  public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates detached, with no parent.
   */
  @NonNull
  public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Attaches a binding to a view already inflated from contact_info_view.
   */
  public static ContactInfoViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and builds the binding through the given component.
    return ViewDataBinding.<ContactInfoViewBinding>inflateInternal(inflater, R.layout.contact_info_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ContactInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ContactInfoViewBinding>inflateInternal(inflater, R.layout.contact_info_view, null, false, component);
  }

  @Deprecated
  public static ContactInfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ContactInfoViewBinding)bind(component, view, R.layout.contact_info_view);
  }
}
