/*
 * Fills a task row from a TaskTemplateModel. It sets the title text, the due date formatted by
 * DateUtils, and a date colour chosen by whether the task is overdue, and it stores the task id as
 * the checkbox's tag. setTask sets dirty bit 0x1 and invalidateAll sets 0x2. executeBindings takes
 * a snapshot of these bits under a lock and rewrites all four view properties when either bit is
 * set. The creator, assignee and divider views are held in fields but nothing here writes to them.
 */
package kore.botssdks.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.models.TaskTemplateModel;
import kore.botssdk.utils.DateUtils;
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdk.views.CustomTextViewMedium;
import kore.botssdks.BR;
import kore.botssdks.R;

public class TaskViewLayoutBindingImpl extends TaskViewLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These three views are mapped by resource id into slots 4, 5 and 6, rather than through
     * binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.creator_view, 4);
        sViewsWithIds.put(R.id.assignee_view, 5);
        sViewsWithIds.put(R.id.divider, 6);
    }
    private long mDirtyFlags = -1L;

    public TaskViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 root, 1 checkbox, 2 title, 3 date, 4 creator, 5 assignee, 6 divider,
        // matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TaskViewLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (ImageView) bindings[1]
            , (TextView) bindings[4]
            , (CustomTextViewMedium) bindings[3]
            , (View) bindings[6]
            , (RelativeLayout) bindings[0]
            , (CustomTextViewBold) bindings[2]
            );
        this.checkbox.setTag(null);
        // Unlike the other views, dateView and titleView are left with the string tags "medium"
        // and "bold" instead of null.
        this.dateView.setTag("medium");
        this.rootLayout.setTag(null);
        this.titleView.setTag("bold");
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit; it falls inside the 0x3 mask that executeBindings
                // tests.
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
        // Only the task variable belongs to this layout; any other id returns false.
        if (BR.task == variableId) {
            setTask((TaskTemplateModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTask(@Nullable TaskTemplateModel Task) {
        this.mTask = Task;
        synchronized(this) {
            // 0x1 marks the task as changed; ORing preserves an invalidate-all bit that is still
            // pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.task);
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
            // Copy and reset are done together under the lock, so a setTask running during binding
            // schedules a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what a null task binds: no id, no title, due date 0L, not overdue.
        long taskDueDate = 0L;
        String taskId = null;
        TaskTemplateModel task = mTask;
        String taskTitle = null;
        String dateViewDateWithTimeTaskDueDate = null;
        int dateViewAndroidColorTaskIsOverDueColorRedDateViewAndroid = 0;
        boolean taskIsOverDue = false;

        // Example: setTask(t) with t overdue leaves dirty at 0x1, and 0x1 & 0x3 = 1, so t's fields
        // are read and the date turns color_red.
        if ((dirtyFlags & 0x3L) != 0) {



                if (task != null) {
                    // read task.id
                    taskId = task.getId();
                    // read task.title
                    taskTitle = task.getTitle();
                    // read task.dueDate
                    taskDueDate = task.getDueDate();
                    // read task.isOverDue
                    taskIsOverDue = task.isOverDue();
                }


                if((dirtyFlags & 0x3L) != 0) {
                    if(taskIsOverDue) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                // This runs even when the task is null, in which case it formats a due date of 0L.
                dateViewDateWithTimeTaskDueDate = DateUtils.getDateWithTime(taskDueDate);

                // read task.isOverDue ? @color/color_red : @color/color_485260
                dateViewAndroidColorTaskIsOverDueColorRedDateViewAndroid = taskIsOverDue ? getColorFromResource(dateView, R.color.color_red) : getColorFromResource(dateView, R.color.color_485260);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The checkbox tag carries the task id; it is null when there is no task.
            this.checkbox.setTag(taskId);
            TextViewBindingAdapter.setText(this.dateView, dateViewDateWithTimeTaskDueDate);
            this.dateView.setTextColor(dateViewAndroidColorTaskIsOverDueColorRedDateViewAndroid);
            TextViewBindingAdapter.setText(this.titleView, taskTitle);
        }
    }
}
