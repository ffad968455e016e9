/*
 * Binds a summary model's text into a list-item text view using Android data binding.
 * setSummaryList stores the model, sets dirty bit 0x2 and requests a rebind. invalidateAll instead
 * sets bit 0x4. executeBindings later takes a snapshot of the bits, clears them, and writes the
 * summary text to summaryTV when either bit is set. setViewBase only stores its value and sets no
 * dirty bit.
 */
package kore.botssdks.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.models.WelcomeChatSummaryModel;
import kore.botssdk.view.KoraSummaryHelpView;
import kore.botssdk.views.CustomTextView;
import kore.botssdks.BR;

public class SummaryHelpListItemBindingImpl extends SummaryHelpListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts at -1 (every bit set), so hasPendingBindings reports work even before the
     * constructor's invalidateAll narrows the flags to 0x4.
     */
    private long mDirtyFlags = -1L;

    public SummaryHelpListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 2 views from the inflated root. The private constructor casts slot
        // 0 to the root RelativeLayout and slot 1 to the text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SummaryHelpListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[0]
            , (CustomTextView) bindings[1]
            );
        // Data binding finds its views by tag while mapping; the tags are cleared once the views
        // are held in fields.
        this.summaryRootLayout.setTag(null);
        this.summaryTV.setTag(null);
        setRootTag(root);
        // Forces a first bind, so the current summary appears even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit; executeBindings tests mask 0x6 (0x2 or 0x4), so
                // the text gets written.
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
        // Returns false for a variable id this layout does not use, which lets the caller tell it
        // was ignored.
        if (BR.viewBase == variableId) {
            setViewBase((KoraSummaryHelpView) variable);
        } else if (BR.summaryList == variableId) {
            setSummaryList((WelcomeChatSummaryModel) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewBase(@Nullable KoraSummaryHelpView ViewBase) {
        this.mViewBase = ViewBase;
    }

    @Override
    public void setSummaryList(@Nullable WelcomeChatSummaryModel SummaryList) {
        this.mSummaryList = SummaryList;
        synchronized(this) {
            // ORing keeps any bits already pending until the next executeBindings consumes them
            // all together.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.summaryList);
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
            // The copy and the reset happen under one lock, so a setter running mid-bind raises a
            // fresh bit for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String javaLangStringSummaryListGetSummary = null;
        WelcomeChatSummaryModel summaryList = mSummaryList;

        // Example: after setSummaryList alone, dirty is 0x2, and 0x2 & 0x6 = 2, so the summary is
        // read and applied.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null summaryList leaves the text null, and that null is still passed on to the
                // text view.
                if (summaryList != null) {
                    // read summaryList.summary
                    javaLangStringSummaryListGetSummary = summaryList.getSummary();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.summaryTV, javaLangStringSummaryListGetSummary);
        }
    }
}
