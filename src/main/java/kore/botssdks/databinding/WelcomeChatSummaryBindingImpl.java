/*
 * Binds a welcome-summary card: it copies the title and message of a WelcomeSummaryModel into two
 * text views and hands a WelcomeSummaryRecyclerAdapter to the RecyclerView. Each data setter
 * records a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those
 * bits and updates only the views whose inputs changed. The constructor ends with invalidateAll,
 * which marks everything so the first pass fills every bound view.
 */
package kore.botssdks.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdks.BR;
import kore.botssdks.R;

public class WelcomeChatSummaryBindingImpl extends WelcomeChatSummaryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views that have IDs but no binding expressions are looked up by ID and stored at these
        // array slots. Slots 0 to 3 are found through the binding tags the layout gives bound
        // views.
        sViewsWithIds.put(R.id.card_layout, 4);
        sViewsWithIds.put(R.id.wether_chat_info_layout, 5);
        sViewsWithIds.put(R.id.wether_chat_icon_layout, 6);
        sViewsWithIds.put(R.id.img_wether_icon, 7);
        sViewsWithIds.put(R.id.tv_wether_type, 8);
    }
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Bit 0x1 means the adapter changed, 0x2 means the summary model changed, and 0x8 means a full
     * rebind. Starting at -1 sets every bit, so hasPendingBindings reports true until the first
     * pass.
     */
    private long mDirtyFlags = -1L;

    public WelcomeChatSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings fills a nine-slot array, one slot per indexed view, and the private
        // constructor casts the slots into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WelcomeChatSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (kore.botssdk.views.CustomTextView) bindings[2]
            , (kore.botssdk.views.CustomTextView) bindings[1]
            , (kore.botssdk.views.CustomTextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Bound views are located by their layout tags during mapBindings, and those tags are
        // cleared once the views are captured.
        this.mboundView0.setTag(null);
        this.tvWetherDescription.setTag(null);
        this.tvWetherTitle.setTag(null);
        this.weatherChatLV.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the pending bits rather than ORing into them. 0x8 matches both masks in
                // executeBindings, so every bound view is refreshed.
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
        // An unknown id leaves variableSet false, so the caller learns that this layout has no
        // such variable.
        if (BR.myAdapter == variableId) {
            setMyAdapter((kore.botssdk.view.WelcomeSummaryRecyclerAdapter) variable);
        }
        else if (BR.welcomeSummaryInfo == variableId) {
            setWelcomeSummaryInfo((kore.botssdk.models.WelcomeSummaryModel) variable);
        }
        else if (BR.viewBase == variableId) {
            setViewBase((kore.botssdk.view.WelcomeSummaryView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMyAdapter(@Nullable kore.botssdk.view.WelcomeSummaryRecyclerAdapter MyAdapter) {
        this.mMyAdapter = MyAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.myAdapter);
        super.requestRebind();
    }
    @Override
    public void setWelcomeSummaryInfo(@Nullable kore.botssdk.models.WelcomeSummaryModel WelcomeSummaryInfo) {
        this.mWelcomeSummaryInfo = WelcomeSummaryInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.welcomeSummaryInfo);
        super.requestRebind();
    }
    @Override
    public void setViewBase(@Nullable kore.botssdk.view.WelcomeSummaryView ViewBase) {
        // Only stores the view: no dirty bit is set, no rebind is requested, and executeBindings
        // never reads this value.
        this.mViewBase = ViewBase;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags under the lock means a setter that runs during this
            // pass sets fresh bits and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kore.botssdk.view.WelcomeSummaryRecyclerAdapter myAdapter = mMyAdapter;
        kore.botssdk.models.WelcomeSummaryModel welcomeSummaryInfo = mWelcomeSummaryInfo;
        java.lang.String welcomeSummaryInfoMessage = null;
        // Example: after only setMyAdapter the flags are 0x1. Then 0x1 & 0x9 is nonzero, so the
        // adapter is set, while 0x1 & 0xa is zero, so the texts are left alone. After
        // invalidateAll the flags are 0x8 and both masks match.
        long myAdapterDirty = dirtyFlags & 0x9L;
        long welcomeSummaryInfoDirty = dirtyFlags & 0xaL;
        java.lang.String welcomeSummaryInfoTitle = null;



        if (welcomeSummaryInfoDirty != 0) {
            // With a null model both strings stay null and are still written, which clears the two
            // text views.
            if (welcomeSummaryInfo != null) {
                // read welcomeSummaryInfo.message
                welcomeSummaryInfoMessage = welcomeSummaryInfo.getMessage();
                // read welcomeSummaryInfo.title
                welcomeSummaryInfoTitle = welcomeSummaryInfo.getTitle();
            }
        }

        if ((dirtyFlags & 0xa) != 0) {
            TextViewBindingAdapter.setText(this.tvWetherDescription, welcomeSummaryInfoMessage);
            TextViewBindingAdapter.setText(this.tvWetherTitle, welcomeSummaryInfoTitle);
        }

        if (myAdapterDirty != 0) {

                this.weatherChatLV.setAdapter(myAdapter);
        }
    }
}
