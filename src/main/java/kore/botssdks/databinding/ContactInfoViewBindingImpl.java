/*
 * Drives the contact info layout from three variables. A ContactInfoModel supplies initials, name
 * and role, a RecyclerView adapter supplies the contact rows, and a ContactInfoView supplies the
 * more or less icon text and handles clicks. Setters store the value, set one dirty bit each (0x1,
 * 0x2, 0x4) and request a rebind. executeBindings snapshots and clears the bits, derives extra
 * local bits for the role title's null or blank state, and updates only the views whose inputs
 * changed. Two click callbacks, on the view-more text and icon, both call expandOrCollapse on
 * whichever ContactInfoView is set at click time.
 */
package kore.botssdks.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.models.ContactInfoModel;
import kore.botssdk.view.ContactInfoView;
import kore.botssdk.view.ContactViewRecyclerAdapter;
import kore.botssdks.BR;
import kore.botssdks.R;

/**
 * Implements the Listener interface so the two OnClickListener objects can route their clicks back
 * to _internalCallbackOnClick.
 */
public class ContactInfoViewBindingImpl extends ContactInfoViewBinding implements kore.botssdks.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are no includes. The header container, the two source views and the list root need id
    // lookups into slots 7 to 10, while slots 0 to 6 hold the views that have expressions or click
    // handlers.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.contactTop, 7);
    sViewsWithIds.put(R.id.source, 8);
    sViewsWithIds.put(R.id.sourceIcon, 9);
    sViewsWithIds.put(R.id.contactViewListRoot, 10);
  }

  @NonNull
  private final android.widget.LinearLayout rootLayout;

  public ContactInfoViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private ContactInfoViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots 1 to 3 are initials, name and role, slot 4 is the list, and slots 5 and 6 are the
    // view-more text and icon.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (android.widget.RelativeLayout) bindings[7]
        , (android.widget.RelativeLayout) bindings[10]
        , (kore.botssdk.views.CustomTextViewBold) bindings[1]
        , (kore.botssdk.views.CustomTextView) bindings[2]
        , (kore.botssdk.views.CustomTextView) bindings[3]
        , (kore.botssdk.views.CustomTextViewBold) bindings[8]
        , (kore.botssdk.views.CustomTextViewBold) bindings[9]
        , (kore.botssdk.views.CustomTextViewSemiBold) bindings[5]
        , (kore.botssdk.views.CustomTextView) bindings[6]
        );
    this.contactListView.setTag(null);
    this.initials.setTag(null);
    // rootLayout in slot 0 is held only in this class, because the base class has no field for it.
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.name.setTag(null);
    this.role.setTag(null);
    this.viewMoreContact.setTag(null);
    this.viewMoreIV.setTag(null);
    setRootTag(root);
    // The callbacks are created before invalidateAll so they exist when the first pass attaches
    // them. The ids 2 and 1 select the branch in _internalCallbackOnClick.
    mCallback2 = new kore.botssdks.generated.callback.OnClickListener(this, 2);
    mCallback1 = new kore.botssdks.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is the full-invalidation bit and lies inside every mask that executeBindings tests
        // (0x9, 0xa, 0xc and 0x8). The first pass therefore fills every view and attaches the
        // click callbacks.
        mDirtyFlags = 0x8L;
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
    if (BR.contactInfo == variableId) {
      setContactInfo((kore.botssdk.models.ContactInfoModel) variable);
    }
    else if (BR.myAdapter == variableId) {
      setMyAdapter((kore.botssdk.view.ContactViewRecyclerAdapter) variable);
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
  public void setContactInfo(@Nullable ContactInfoModel ContactInfo) {
    this.mContactInfo = ContactInfo;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.contactInfo);
    super.requestRebind();
  }

  @Override
  public void setMyAdapter(@Nullable ContactViewRecyclerAdapter MyAdapter) {
    this.mMyAdapter = MyAdapter;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.myAdapter);
    super.requestRebind();
  }

  @Override
  public void setViewBase(@Nullable ContactInfoView ViewBase) {
    this.mViewBase = ViewBase;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewBase);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observable local fields, so views update only through the setters.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The variables are read once into locals, so a setter running during this pass affects only
    // the next pass.
    kore.botssdk.models.ContactInfoModel contactInfo = mContactInfo;
    kore.botssdk.view.ContactViewRecyclerAdapter myAdapter = mMyAdapter;
    kore.botssdk.view.ContactInfoView viewBase = mViewBase;
    java.lang.String contactInfoInitials = null;
    boolean contactInfoTitleIsEmptyContactInfoTitle = false;
    java.lang.String contactInfoTitleTrim = null;
    boolean roleVISIBLEContactInfoTitleJavaLangStringIsEmpty = false;
    java.lang.String contactInfoName = null;
    java.lang.String contactInfoTitle = null;
    int contactInfoTitleViewGONEViewVISIBLE = 0;
    java.lang.String viewBaseViewMoreLessIcon = null;

    // 0x9 means contactInfo changed or a full invalidation. The header strings are read here and
    // stay null when the model is null.
    if ((dirtyFlags & 0x9L) != 0) {

      if (contactInfo != null) {
        // read contactInfo.initials
        contactInfoInitials = contactInfo.getInitials();
        // read contactInfo.name
        contactInfoName = contactInfo.getName();
        // read contactInfo.title
        contactInfoTitle = contactInfo.getTitle();
      }

      // read contactInfo.title == null
      contactInfoTitleIsEmptyContactInfoTitle = ((contactInfoTitle) == null) ? true : false;
      // Bits 0x10 and 0x20 live only in this local copy and record whether the title is present,
      // so the trim below runs only for a non-null title.
      if((dirtyFlags & 0x9L) != 0) {
        if(contactInfoTitleIsEmptyContactInfoTitle) {
            dirtyFlags |= 0x20L;
        }
        else {
            dirtyFlags |= 0x10L;
        }
      }
    }
      // For example, a title of two spaces trims to an empty string, so isEmpty gives true.
      if ((dirtyFlags & 0x10L) != 0) {

        // read contactInfo.title.trim()
        contactInfoTitleTrim = (contactInfoTitle) != null ? contactInfoTitle.trim() : null;

        // read contactInfo.title.trim().isEmpty()
        roleVISIBLEContactInfoTitleJavaLangStringIsEmpty = (contactInfoTitleTrim != null) ? contactInfoTitleTrim.isEmpty() : false;
      }
      // A null title counts as empty. A null title gives GONE, a title of only spaces gives GONE,
      // and a title of Manager gives VISIBLE.
      if ((dirtyFlags & 0x9L) != 0) {
          // read contactInfo.title == null ? true : contactInfo.title.trim().isEmpty()
          roleVISIBLEContactInfoTitleJavaLangStringIsEmpty = ((contactInfoTitleIsEmptyContactInfoTitle) ? (true) : (roleVISIBLEContactInfoTitleJavaLangStringIsEmpty));
          if ((dirtyFlags & 0x9L) != 0) {
              if(roleVISIBLEContactInfoTitleJavaLangStringIsEmpty) {
                      dirtyFlags |= 0x80L;
              }
              else {
                      dirtyFlags |= 0x40L;
              }
          }
          // hide the role when the title is missing or blank
          contactInfoTitleViewGONEViewVISIBLE = ((roleVISIBLEContactInfoTitleJavaLangStringIsEmpty) ? (View.GONE) : (View.VISIBLE));
      }

      // The icon text depends only on viewBase, so 0xc is true for a new viewBase or a full
      // invalidation. With no viewBase the text becomes null.
      if ((dirtyFlags & 0xcL) != 0) {

          // read viewBase != null ? viewBase.getViewMoreLessIcon() : null
          viewBaseViewMoreLessIcon = (viewBase != null) ? viewBase.getViewMoreLessIcon() : null;

      }
    // 0xa means the adapter changed or a full invalidation. A null adapter is passed to setAdapter
    // as is.
    if ((dirtyFlags & 0xaL) != 0) {

      this.contactListView.setAdapter(myAdapter);
    }
    // The role receives the raw title even when it is blank, and the visibility computed above
    // hides it in that case.
    if ((dirtyFlags & 0x9L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.initials, contactInfoInitials);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, contactInfoName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.role, contactInfoTitle);
      this.role.setVisibility(contactInfoTitleViewGONEViewVISIBLE);
    }
    // The callbacks never change, so they are attached only on full invalidation.
    if ((dirtyFlags & 0x8L) != 0) {

      // mCallback1 goes to the view-more text and mCallback2 to the icon, both through
      // InstrumentationCallbacks.setOnClickListenerCalled.
      com.appdynamics.eumagent.runtime.InstrumentationCallbacks.setOnClickListenerCalled(this.viewMoreContact, mCallback1);
      com.appdynamics.eumagent.runtime.InstrumentationCallbacks.setOnClickListenerCalled(this.viewMoreIV, mCallback2);
    }
    if ((dirtyFlags & 0xcL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.viewMoreIV, viewBaseViewMoreLessIcon);
    }
  }
  /**
   * Both callbacks are final and set once in the constructor, and each wraps this binding with its
   * own source id.
   */
  @Nullable
  private final View.OnClickListener mCallback1;
  @Nullable
  private final View.OnClickListener mCallback2;

  // callback implementations

  /**
   * @param sourceId  callback id
   * @param callbackArg the android View
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg) {
    // sourceId 1 comes from the view-more text and 2 from the icon, and both branches do the same
    // thing.
    switch(sourceId) {
      case 1: {
        // mViewBase is read at click time, so the most recently set handler is used. A click made
        // before any viewBase is set does nothing.
        final kore.botssdk.view.ContactInfoView callback = mViewBase;
        // callback != null

        final boolean callbackJavaLangObjectNull = (callback != null);
        if (callbackJavaLangObjectNull) {

          callback.expandOrCollapse();
        }
        break;
      }
      case 2: {
        final kore.botssdk.view.ContactInfoView callback = mViewBase;
        // callback != null

        final boolean callbackJavaLangObjectNull = (callback != null);
        if (callbackJavaLangObjectNull) {

          callback.expandOrCollapse();
        }
        break;
      }
    }
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): contactInfo
      flag 1 (0x2L): myAdapter
      flag 2 (0x4L): viewBase
      flag 3 (0x8L): null
      flag 4 (0x10L): contactInfo.title != null
      flag 5 (0x20L): contactInfo.title == null
      flag 6 (0x40L): role visible
      flag 7 (0x80L): role gone
  flag mapping end*/
}
