/*
 * Fills the summary title from KoraSummaryHelpModel.getText and attaches a
 * KoraSummaryHelpRecyclerAdapter to the list. Dirty bit 0x2 stands for summaryInfo, 0x4 for the
 * adapter and 0x8 for a full refresh; viewBase has no bit. executeBindings tests mask 0xa (summary
 * or full) and mask 0xc (adapter or full), so each view is rewritten only when its own input or a
 * full refresh calls for it.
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
import androidx.recyclerview.widget.RecyclerView;

import kore.botssdk.models.KoraSummaryHelpModel;
import kore.botssdk.view.KoraSummaryHelpRecyclerAdapter;
import kore.botssdk.view.KoraSummaryHelpView;
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdks.BR;

public class SummaryHelpLayoutBindingImpl extends SummaryHelpLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;

    public SummaryHelpLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root RelativeLayout at 0, summaryTitle at 1, summaryItemsList at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SummaryHelpLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[2]
            , (CustomTextViewBold) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.summaryItemsList.setTag(null);
        this.summaryTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies in both masks, 0xa and 0xc, so a full refresh rewrites the title and
                // the adapter.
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
        // An unknown variableId leaves everything unchanged and returns false.
        if (BR.viewBase == variableId) {
            setViewBase((KoraSummaryHelpView) variable);
        }
        else if (BR.summaryInfo == variableId) {
            setSummaryInfo((KoraSummaryHelpModel) variable);
        }
        else if (BR.myAdapter == variableId) {
            setMyAdapter((KoraSummaryHelpRecyclerAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewBase(@Nullable KoraSummaryHelpView ViewBase) {
        // Sets no dirty bit and requests no rebind, so a new view base changes nothing on screen;
        // it is only readable through getViewBase.
        this.mViewBase = ViewBase;
    }
    @Override
    public void setSummaryInfo(@Nullable KoraSummaryHelpModel SummaryInfo) {
        this.mSummaryInfo = SummaryInfo;
        synchronized(this) {
            // Bit 0x2 matches only the 0xa mask, so only the title is refreshed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.summaryInfo);
        super.requestRebind();
    }
    @Override
    public void setMyAdapter(@Nullable KoraSummaryHelpRecyclerAdapter MyAdapter) {
        this.mMyAdapter = MyAdapter;
        synchronized(this) {
            // Bit 0x4 matches only the 0xc mask, so only the adapter is reattached.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.myAdapter);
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
        KoraSummaryHelpModel summaryInfo = mSummaryInfo;
        String summaryInfoText = null;
        KoraSummaryHelpRecyclerAdapter myAdapter = mMyAdapter;

        // Example: after only setMyAdapter the flags are 0x4; 0x4 & 0xa is 0, so the text is not
        // re-read and the title is left alone, while 0x4 & 0xc is nonzero, so the adapter is set.
        if ((dirtyFlags & 0xaL) != 0) {

                if (summaryInfo != null) {
                    // read summaryInfo.text
                    summaryInfoText = summaryInfo.getText();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // A null adapter is passed through as is and detaches the list's current adapter.
            this.summaryItemsList.setAdapter(myAdapter);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // A null summaryInfo sets the title text to null.
            TextViewBindingAdapter.setText(this.summaryTitle, summaryInfoText);
        }
    }
}
