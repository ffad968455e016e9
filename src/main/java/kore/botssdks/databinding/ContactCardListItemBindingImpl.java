/*
 * Fills a contact card row from a ContactViewListModel. Its header, value and image strings go
 * into three text views, and the ContactInfoView set as viewBase decides the icon view's
 * visibility. Each setter stores its variable, sets its own dirty bit and requests a rebind.
 * executeBindings then takes and clears the bits under the lock and updates only the views whose
 * inputs changed. The divider has no expression, so nothing is pushed to it after construction.
 */
package kore.botssdks.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.models.ContactViewListModel;
import kore.botssdk.view.ContactInfoView;
import kore.botssdks.BR;
import kore.botssdks.R;

public class ContactCardListItemBindingImpl extends ContactCardListItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are no included layouts. Only the divider needs an id lookup and lands in slot 4,
    // while slots 0 to 3 are found by their binding tags.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.contact_divider, 4);
  }

  public ContactCardListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ContactCardListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero observable local fields, which is why onFieldChange simply returns false.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[0]
        , (android.view.View) bindings[4]
        , (kore.botssdk.views.CustomTextView) bindings[3]
        , (kore.botssdk.views.CustomTextView) bindings[1]
        , (kore.botssdk.views.CustomTextViewMedium) bindings[2]
        );
    // Clears the binding tags that mapBindings used to find these views.
    this.contactCardRL.setTag(null);
    this.contactListItemIV.setTag(null);
    this.headerTV.setTag(null);
    this.valueTV.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 marks full invalidation and falls inside both masks 0x5 and 0x7, so the first pass
        // sets all three texts and the visibility.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.contactListInfo == variableId) {
      setContactListInfo((kore.botssdk.models.ContactViewListModel) variable);
    }
    else if (BR.viewBase == variableId) {
      setViewBase((kore.botssdk.view.ContactInfoView) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setContactListInfo(@Nullable ContactViewListModel ContactListInfo) {
    this.mContactListInfo = ContactListInfo;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.contactListInfo);
    super.requestRebind();
  }

  @Override
  public void setViewBase(@Nullable ContactInfoView ViewBase) {
    this.mViewBase = ViewBase;
    synchronized(this) {
      // viewBase only affects visibility, so its bit 0x2 appears in mask 0x7 but not in mask 0x5.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewBase);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    kore.botssdk.models.ContactViewListModel contactListInfo = mContactListInfo;
    int contactListItemIVVISIBILITY = 0;
    kore.botssdk.view.ContactInfoView viewBase = mViewBase;
    java.lang.String contactListInfoHeader = null;
    java.lang.String contactListInfoHeaderImage = null;
    java.lang.String contactListInfoHeaderValue = null;

    // Visibility depends on both variables, so it is recomputed when either changes. With no
    // viewBase the result is 0, which equals View.VISIBLE, so the icon shows.
    if ((dirtyFlags & 0x7L) != 0) {

      if ((dirtyFlags & 0x5L) != 0) {

        // With a null model the three strings stay null, and the setText calls below then clear
        // the texts.
        if (contactListInfo != null) {
          // read contactListInfo.header
          contactListInfoHeader = contactListInfo.getHeader();
          // read contactListInfo.image
          contactListInfoHeaderImage = contactListInfo.getImage();
          // read contactListInfo.value
          contactListInfoHeaderValue = contactListInfo.getValue();
        }
      }
      // read viewBase != null ? viewBase.contactListItemImageVisibillity(contactListInfo) : 0
      contactListItemIVVISIBILITY = (viewBase != null) ? viewBase.contactListItemImageVisibillity(contactListInfo) : 0;
    }
    // Texts change only when the model changed or everything was invalidated. A viewBase change
    // alone leaves them as they are.
    if ((dirtyFlags & 0x5L) != 0) {

      // The model's image string is shown as the text of contactListItemIV, not loaded as a
      // picture.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contactListItemIV, contactListInfoHeaderImage);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerTV, contactListInfoHeader);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueTV, contactListInfoHeaderValue);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      this.contactListItemIV.setVisibility(contactListItemIVVISIBILITY);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): contactListInfo
      flag 1 (0x2L): viewBase
      flag 2 (0x4L): null
  flag mapping end*/
}
