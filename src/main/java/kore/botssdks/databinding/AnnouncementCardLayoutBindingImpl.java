/*
 * Copies an announcement model into the card's views: owner name, title, description, shared-user
 * line and the upvote and comment counts, plus visibility for title, description and the shared
 * line. mapBindings fills an eleven-slot array; the views the model writes to sit at slots 0 to 6,
 * and the untouched views are found through the id table at slots 7 to 10. setAnnoucement and
 * invalidateAll set dirty bits and request a rebind; executeBindings later snapshots and clears
 * the bits under lock, reads every model value in one pass and writes all views together whenever
 * bit 0x1 or 0x2 is set.
 */
package kore.botssdks.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.models.AnnoucementResModel;
import kore.botssdks.BR;
import kore.botssdks.R;

public class AnnouncementCardLayoutBindingImpl extends AnnouncementCardLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps ids of views with no expression to their slots in the bindings array, so
        // view_action lands at 7 and divider at 10; the constructor reads those same slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_action, 7);
        sViewsWithIds.put(R.id.user_profile_name, 8);
        sViewsWithIds.put(R.id.tv_time, 9);
        sViewsWithIds.put(R.id.divider, 10);
    }
    /**
     * Root LinearLayout, kept only so its tag can be cleared; no value is ever written to it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public AnnouncementCardLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private AnnouncementCardLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order here must match the superclass constructor's parameter order: slot 1 becomes
        // tvUserName and slot 5 tvComments, and a mismatch would fail a cast or wire the wrong
        // view.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[10]
            , (kore.botssdk.views.CustomTextView) bindings[5]
            , (kore.botssdk.views.CustomTextView) bindings[4]
            , (kore.botssdk.views.CustomTextView) bindings[2]
            , (kore.botssdk.views.CustomTextView) bindings[9]
            , (kore.botssdk.views.CustomTextView) bindings[3]
            , (kore.botssdk.views.CustomTextView) bindings[6]
            , (kore.botssdk.views.CustomTextViewBold) bindings[1]
            , (kore.botssdk.view.ProfileTextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags are cleared on the root and the six model-bound views after lookup; the views found
        // by id are left alone.
        this.mboundView0.setTag(null);
        this.tvComments.setTag(null);
        this.tvDescription.setTag(null);
        this.tvShared.setTag(null);
        this.tvTitle.setTag(null);
        this.tvUpvotes.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means refresh everything, bit 0x1 belongs to the announcement variable,
                // and executeBindings tests both with the mask 0x3.
                mDirtyFlags = 2L;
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
        // Only the announcement id is accepted; any other id returns false, so the caller knows
        // nothing was stored.
        if (BR.annoucement == variableId) {
            setAnnoucement((AnnoucementResModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAnnoucement(@Nullable AnnoucementResModel Annoucement) {
        this.mAnnoucement = Annoucement;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.annoucement);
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
        java.lang.String annoucementNUpVotesNUpVotesJavaLangObjectNull = null;
        java.lang.String annoucementSharedUserList = null;
        java.lang.String annoucementDesc = null;
        int annoucementDescriptionVisiblity = 0;
        java.lang.Long annoucementNUpVotes = null;
        long annoucementNUpVotesUnboxed = 0;
        java.lang.String annoucementTitle = null;
        // Snapshot of the model for this pass, read once outside the lock.
        kore.botssdk.models.AnnoucementResModel annoucement = mAnnoucement;
        int annoucementSharedVisiblity = 0;
        int annoucementTitleVisiblity = 0;
        kore.botssdk.models.AnnoucementResModel.Owner annoucementOwner = null;
        java.lang.Long annoucementNComments = null;
        java.lang.String annoucementNCommentsNCommentsJavaLangObjectNull = null;
        long annoucementNCommentsUnboxed = 0;
        java.lang.String annoucementOwnerFullName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (annoucement != null) {
                    // read annoucement.sharedUserList
                    annoucementSharedUserList = annoucement.getSharedUserList();
                    // read annoucement.desc
                    annoucementDesc = annoucement.getDesc();
                    // read annoucement.descriptionVisiblity
                    annoucementDescriptionVisiblity = annoucement.getDescriptionVisiblity();
                    // read annoucement.owner
                    annoucementOwner = annoucement.getOwner();
                    // read annoucement.sharedVisiblity
                    annoucementSharedVisiblity = annoucement.getSharedVisiblity();
                    // read annoucement.nUpVotes
                    annoucementNUpVotes = annoucement.getNUpVotes();
                    // read annoucement.titleVisiblity
                    annoucementTitleVisiblity = annoucement.getTitleVisiblity();
                    // read annoucement.title
                    annoucementTitle = annoucement.getTitle();
                    // read annoucement.nComments
                    annoucementNComments = annoucement.getNComments();
                }


                // The owner is read only when the model is non-null, so a missing model and a
                // missing owner both leave the user name null.
                if (annoucementOwner != null) {
                    // read annoucement.owner.fullName
                    annoucementOwnerFullName = annoucementOwner.getFullName();
                }


                // read safeUnbox(annoucement.nUpVotes)
                annoucementNUpVotesUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(annoucementNUpVotes);
                // read safeUnbox(annoucement.nComments)
                annoucementNCommentsUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(annoucementNComments);


                // read (safeUnbox(annoucement.nUpVotes) + "")
                annoucementNUpVotesNUpVotesJavaLangObjectNull = (java.lang.Long.toString(annoucementNUpVotesUnboxed));
                // read (safeUnbox(annoucement.nComments) + "")
                annoucementNCommentsNCommentsJavaLangObjectNull = (java.lang.Long.toString(annoucementNCommentsUnboxed));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvComments, annoucementNCommentsNCommentsJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, annoucementDesc);
            // The visibility ints come straight from the model; when the model is null they stay
            // 0, which is View.VISIBLE, so title, description and shared views stay shown with
            // null text.
            this.tvDescription.setVisibility(annoucementDescriptionVisiblity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvShared, annoucementSharedUserList);
            this.tvShared.setVisibility(annoucementSharedVisiblity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, annoucementTitle);
            this.tvTitle.setVisibility(annoucementTitleVisiblity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpvotes, annoucementNUpVotesNUpVotesJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, annoucementOwnerFullName);
        }
    }
}
