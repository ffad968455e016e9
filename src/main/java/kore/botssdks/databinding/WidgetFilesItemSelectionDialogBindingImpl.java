/*
 * Binds the files-selection dialog layout, which includes widget_task_view_layout_element as a
 * nested binding. setTaskData records a dirty bit and requests a rebind. executeBindings then
 * hands the task model to the nested binding through setWidgetTask and runs that binding's pending
 * work in the same pass. invalidateAll, hasPendingBindings and setLifecycleOwner each also act on
 * the nested binding, so parent and child stay in step.
 */
package kore.botssdks.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import kore.botssdks.BR;
import kore.botssdks.R;

public class WidgetFilesItemSelectionDialogBindingImpl extends WidgetFilesItemSelectionDialogBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots in total. The include sits inside the view at slot 1, and its binding object
        // is stored at slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1
            , new String[] {"widget_task_view_layout_element"}
            , new int[] {2}
            , new int[] { R.layout.widget_task_view_layout_element});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_cancel, 3);
        // The cancel image and the actions list are found by ID at slots 3 and 4. Slot 0 is the
        // root and slot 1 is the container of the include.
        sViewsWithIds.put(R.id.recycler_actions, 4);
    }
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView1;
    @androidx.annotation.Nullable
    private final kore.botssdks.databinding.WidgetTaskViewLayoutElementBinding mboundView2;
    /**
     * Bit 0x1 marks a new task model and 0x2 marks a full rebind. The initial -1 keeps
     * hasPendingBindings true until the first pass.
     */
    private long mDirtyFlags = -1L;

    public WidgetFilesItemSelectionDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WidgetFilesItemSelectionDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        this.layoutDeails.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (kore.botssdks.databinding.WidgetTaskViewLayoutElementBinding) bindings[2];
        // Registers the included binding as a child of this one, so a rebind requested by the
        // child is routed through this binding.
        setContainedBinding(this.mboundView2);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full rebind also refreshes the included layout.
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, because this binding's
        // executeBindings is what runs it.
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.task_data == variableId) {
            setTaskData((kore.botssdk.models.WTaskTemplateModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included layout gets the same LifecycleOwner, so any LiveData it observes follows
        // this binding's lifecycle.
        mboundView2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setTaskData(@Nullable kore.botssdk.models.WTaskTemplateModel TaskData) {
        this.mTaskData = TaskData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.task_data);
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
        kore.botssdk.models.WTaskTemplateModel taskData = mTaskData;
        // Example: flags of 0x1 after setTaskData, or 0x2 after invalidateAll, both meet the 0x3
        // mask, so the model is pushed down. A null model is pushed as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView2.setWidgetTask(taskData);
        }

        // Runs even when no bit was set here, so changes pending only in the included binding are
        // still applied.
        executeBindingsOn(mboundView2);
    }
}
