/*
 * Fills one welcome-summary list row by copying the summary string of a WelcomeChatSummaryModel
 * into widgetSummaryTv. setWelcomeSummaryList stores the model, sets a dirty bit and requests a
 * rebind. executeBindings then reads and clears the bits and writes the text only when the model
 * bit or the full-rebind bit is set. The constructor ends with invalidateAll, so the first pass
 * always writes the text.
 */
package kore.botssdks.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.models.WelcomeChatSummaryModel;
import kore.botssdks.BR;
import kore.botssdks.R;

public class WelcomeSummaryListItemBindingImpl extends WelcomeSummaryListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the icon has an ID without a binding expression. The root layout and the summary
        // text view come from slots 0 and 1 through their binding tags.
        sViewsWithIds.put(R.id.icon, 2);
    }
    /**
     * Bit 0x2 marks a new list model and 0x4 marks a full rebind. The initial -1 makes
     * hasPendingBindings report true before the first pass.
     */
    private long mDirtyFlags = -1L;

    public WelcomeSummaryListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Three slots: the root layout, the summary text view and the icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WelcomeSummaryListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (kore.botssdk.views.CustomTextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (kore.botssdk.views.CustomTextView) bindings[1]
            );
        this.summaryRootLayout.setTag(null);
        this.widgetSummaryTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside the 0x6 mask in executeBindings, so a full rebind rewrites the
                // summary text even if no model was ever set.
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
        if (BR.viewBase == variableId) {
            setViewBase((kore.botssdk.view.WelcomeSummaryView) variable);
        }
        else if (BR.welcomeSummaryList == variableId) {
            setWelcomeSummaryList((WelcomeChatSummaryModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewBase(@Nullable kore.botssdk.view.WelcomeSummaryView ViewBase) {
        // Stores the view only: no dirty bit, no rebind, and executeBindings never reads it.
        this.mViewBase = ViewBase;
    }
    @Override
    public void setWelcomeSummaryList(@Nullable WelcomeChatSummaryModel WelcomeSummaryList) {
        this.mWelcomeSummaryList = WelcomeSummaryList;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.welcomeSummaryList);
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
            // Reading and zeroing the flags under the lock hands each pending change to exactly
            // one binding pass.
            mDirtyFlags = 0;
        }
        java.lang.String welcomeSummaryListSummary = null;
        WelcomeChatSummaryModel welcomeSummaryList = mWelcomeSummaryList;

        // Example: after setWelcomeSummaryList the flags are 0x2, and 0x2 & 0x6 = 0x2, so the text
        // is rewritten. Flags of 0 give 0 and leave the text untouched.
        long welcomeSummaryListDirty = dirtyFlags & 0x6L;

        if (welcomeSummaryListDirty != 0) {
            // A null model leaves the summary null, and writing null clears the text view.
            if (welcomeSummaryList != null) {
                // read welcomeSummaryList.summary
                welcomeSummaryListSummary = welcomeSummaryList.getSummary();
            }
        }

        if (welcomeSummaryListDirty != 0) {

                TextViewBindingAdapter.setText(this.widgetSummaryTv, welcomeSummaryListSummary);
        }
    }
}
