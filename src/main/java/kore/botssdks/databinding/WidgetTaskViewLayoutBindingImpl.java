/*
 * Fills a task row from a WTaskTemplateModel: the title text, the task id stored as the checkbox's
 * tag, and a due-date label from DateUtils.getDateWithTime that turns red when the task is
 * overdue. setWidgetTask and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock, derives all values from the
 * task held at that moment when 0x1 or 0x2 is set, and writes them in one block. The creator,
 * assignee, expand icon and inner layout are mapped as fields but get no values here.
 */
package kore.botssdks.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.models.TaskTemplateData;
import kore.botssdk.models.WTaskTemplateModel;
import kore.botssdks.BR;
import kore.botssdks.R;

public class WidgetTaskViewLayoutBindingImpl extends WidgetTaskViewLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Puts four views in slots 4 to 7, and the tagged views take slots 0 to 3, giving the 8
        // slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_p, 4);
        sViewsWithIds.put(R.id.icon_down, 5);
        sViewsWithIds.put(R.id.creator_view, 6);
        sViewsWithIds.put(R.id.assignee_view, 7);
    }

    /**
     * Starts with every bit set so a binding is pending from the start; 0x1 marks a new task and
     * 0x2 a full refresh.
     */
    private long mDirtyFlags = -1L;

    public WidgetTaskViewLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private WidgetTaskViewLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (kore.botssdk.views.CustomTextView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (kore.botssdk.views.CustomTextView) bindings[6]
            , (kore.botssdk.views.CustomTextViewMedium) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (kore.botssdk.views.CustomTextViewMedium) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            );
        this.checkbox.setTag(null);
        // Unlike checkbox and rootLayout, the date and title views keep a string tag after mapping
        // instead of none.
        this.dateView.setTag("medium");
        this.rootLayout.setTag(null);
        this.titleView.setTag("bold");
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them; 0x2 is enough since executeBindings
                // tests the mask 0x3.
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
        // Only the widgetTask variable id is accepted; any other id returns false and stores
        // nothing.
        if (BR.widgetTask == variableId) {
            setWidgetTask((WTaskTemplateModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWidgetTask(@Nullable WTaskTemplateModel WidgetTask) {
        // The task is stored before the flag is set, so the pass that reads the flags also sees
        // this task.
        this.mWidgetTask = WidgetTask;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.widgetTask);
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
            // Takes and clears the flags under the lock, so a task set during this pass schedules
            // a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mWidgetTaskId = null;
        kore.botssdk.models.WTaskTemplateModel widgetTask = mWidgetTask;
        TaskTemplateData mWidgetTaskData = null;
        java.lang.String mWidgetTaskTitle = null;
        int dateViewTextColor = 0;
        boolean mWidgetTaskIsOverDue = false;
        kore.botssdk.models.TaskTemplateData dataViewDueDate = null;
        long modulesDateUtilsGetDateWithTimeDateViewDueDate = 0;
        java.lang.String modulesDateUtilsGetDateWithTimeDateViewDueDateLong = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null task leaves id, data and title null and overDue false, so the date is
                // drawn in the normal colour.
                if (widgetTask != null) {
                    // read widgetTask.id
                    mWidgetTaskId = widgetTask.getId();
                    // read widgetTask.data
                    mWidgetTaskData = widgetTask.getData();
                    // read widgetTask.title
                    mWidgetTaskTitle = widgetTask.getTitle();
                    // read widgetTask.overDue
                    mWidgetTaskIsOverDue = widgetTask.isOverDue();
                }
            // Records the overDue branch in 0x8 or 0x4; the colour is then taken from color_red
            // when overdue and from color_485260 otherwise, both resolved through
            // getColorFromResource against dateView.
            if((dirtyFlags & 0x3L) != 0) {
                if(mWidgetTaskIsOverDue) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


            // read widgetTask.overDue ? @color/color_red : @color/color_485260
            dateViewTextColor = ((mWidgetTaskIsOverDue) ? (getColorFromResource(dateView, R.color.color_red)) : (getColorFromResource(dateView, R.color.color_485260)));
                if (widgetTask != null) {
                    // read widgetTask.data
                    dataViewDueDate = mWidgetTaskData;
                }


                // Without data the due date stays 0 and is still passed to getDateWithTime.
                if (dataViewDueDate != null) {
                    // read widgetTask.data.dueDate
                    modulesDateUtilsGetDateWithTimeDateViewDueDate = dataViewDueDate.getDueDate();
                }
                // read modules.DateUtils.getDateWithTime(widgetTask.data.dueDate)
                modulesDateUtilsGetDateWithTimeDateViewDueDateLong = kore.botssdk.utils.DateUtils.getDateWithTime(modulesDateUtilsGetDateWithTimeDateViewDueDate);
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // Replaces the checkbox's null tag with the current task id, and a null task gives a
            // null tag.
            this.checkbox.setTag(mWidgetTaskId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, modulesDateUtilsGetDateWithTimeDateViewDueDateLong);
            // The colour is set on every pass, so a reused row that was overdue goes back to the
            // normal colour for a task that is not overdue.
            this.dateView.setTextColor(dateViewTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, mWidgetTaskTitle);
        }
    }
}
