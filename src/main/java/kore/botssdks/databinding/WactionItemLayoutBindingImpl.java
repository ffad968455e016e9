/*
 * Shows a MultiAction's title in the layout's root text view. setAction stores the action, sets
 * dirty bit 0x1 and requests a rebind, while invalidateAll sets 0x2. executeBindings takes a
 * snapshot of the bits, clears them under a lock, and writes the title when either bit is set.
 */
package kore.botssdks.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.models.MultiAction;
import kore.botssdk.views.CustomTextView;
import kore.botssdks.BR;

public class WactionItemLayoutBindingImpl extends WactionItemLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starting at -1 makes hasPendingBindings true before the constructor's invalidateAll sets the
     * flags to 0x2.
     */
    private long mDirtyFlags = -1L;

    public WactionItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Only one slot is mapped, and slot 0 is the root view itself, cast to CustomTextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private WactionItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CustomTextView) bindings[0]
            );
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // action is the only variable this layout accepts; other ids return false.
        if (BR.action == variableId) {
            setAction((MultiAction) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAction(@Nullable MultiAction Action) {
        this.mAction = Action;
        synchronized(this) {
            // 0x1 marks the action as changed; together with 0x2 it forms the 0x3 mask tested when
            // binding.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.action);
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
            // The copy and the reset share one lock, so a setAction running mid-bind sets a new
            // bit for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String actionTitle = null;
        MultiAction action = mAction;

        // Example: invalidateAll sets dirty to 0x2, and 0x2 & 0x3 = 2, so the title is re-read
        // even if the action itself did not change.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null action leaves the title null, and that null is still passed to the text
                // view.
                if (action != null) {
                    // read action.title
                    actionTitle = action.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.textView, actionTitle);
        }
    }
}
