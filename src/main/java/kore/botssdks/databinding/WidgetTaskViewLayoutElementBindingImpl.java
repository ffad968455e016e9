/*
 * Fills a task element row from a WTaskTemplateModel: the title, the assignee and creator names in
 * first-name format, the task id as the checkbox's tag, and a due-date label from
 * DateUtils.getDateWithTime that is red when overdue. setWidgetTask and invalidateAll only set
 * bits in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under
 * the lock and, when 0x1 or 0x2 is set, walks task, data, assignee and owner with a null check at
 * each step before writing all six views together. A missing link in that chain leaves the texts
 * that depend on it null.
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

public class WidgetTaskViewLayoutElementBindingImpl extends WidgetTaskViewLayoutElementBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No id map is needed because all six views are found through their tags, filling slots 0
        // to 5.
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public WidgetTaskViewLayoutElementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 slots match the six typed views cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WidgetTaskViewLayoutElementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (kore.botssdk.views.CustomTextView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (kore.botssdk.views.CustomTextView) bindings[4]
            , (kore.botssdk.views.CustomTextViewMedium) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (kore.botssdk.views.CustomTextViewBold) bindings[2]
            );
        // Every text view keeps a string tag after mapping, while checkbox and rootLayout are
        // cleared to null.
        this.assigneeView.setTag("medium");
        this.checkbox.setTag(null);
        this.creatorView.setTag("medium");
        this.dateView.setTag("medium");
        this.rootLayout.setTag(null);
        this.titleView.setTag("bold");
        setRootTag(root);
        // Queues the first pass; until a task is set, every value comes from nulls and defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them; 0x2 alone still satisfies the 0x3
                // mask in executeBindings.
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
        // Only the widgetTask variable id is accepted; for any other id nothing is stored and
        // false is returned.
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
            // Takes and clears the flags under the lock; a task set during this pass sets new bits
            // and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mWidgetTaskId = null;
        kore.botssdk.models.WTaskTemplateModel widgetTask = mWidgetTask;
        java.lang.String dataViewAssigneeNameInFirstNameFormat = null;
        java.lang.String dataViewOwnerNameInFirstNameFormat = null;
        TaskTemplateData mWidgetTaskData = null;
        java.lang.String mWidgetTaskTitle = null;
        kore.botssdk.models.TaskAssignee dataViewAssignee = null;
        kore.botssdk.models.TaskOwner dataViewOwner = null;
        int dateViewTextColor = 0;
        boolean mWidgetTaskIsOverDue = false;
        kore.botssdk.models.TaskTemplateData data = null;
        long modulesDateUtilsGetDateWithTimeDateViewDueDate = 0;
        java.lang.String modulesDateUtilsGetDateWithTimeDateViewDueDateLong = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null task leaves id, data and title null and overDue false.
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
            // Records the overDue branch in 0x8 or 0x4; the colour then comes from color_red when
            // overdue and from color_485260 otherwise.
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
                    data = mWidgetTaskData;
                }


                // Each level is null-checked before the next read: with data present but no
                // assignee, the assignee name stays null and its view is cleared.
                if (data != null) {
                    // read widgetTask.data.assignee
                    dataViewAssignee = data.getAssignee();
                }


                if (dataViewAssignee != null) {
                    // read widgetTask.data.assignee.nameInFirstNameFormat
                    dataViewAssigneeNameInFirstNameFormat = dataViewAssignee.getNameInFirstNameFormat();
                }
                // Owner and due date come from the same data object; without data, the owner stays
                // null and the due date stays 0.
                if (data != null) {
                    // read widgetTask.data.owner
                    dataViewOwner = data.getOwner();
                    // read widgetTask.data.dueDate
                    modulesDateUtilsGetDateWithTimeDateViewDueDate = data.getDueDate();
                }


                // The formatted due date below is computed even when no data was found, from the
                // default of 0.
                if (dataViewOwner != null) {
                    // read widgetTask.data.owner.nameInFirstNameFormat
                    dataViewOwnerNameInFirstNameFormat = dataViewOwner.getNameInFirstNameFormat();
                }
                // read modules.DateUtils.getDateWithTime(widgetTask.data.dueDate)
                modulesDateUtilsGetDateWithTimeDateViewDueDateLong = kore.botssdk.utils.DateUtils.getDateWithTime(modulesDateUtilsGetDateWithTimeDateViewDueDate);
        }

        // All view writes share the 0x3 mask, so the names, date, colour and checkbox tag always
        // come from the same task.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.assigneeView, dataViewAssigneeNameInFirstNameFormat);
            // The checkbox tag becomes the current task id and replaces the null tag set in the
            // constructor; a null task gives a null tag.
            this.checkbox.setTag(mWidgetTaskId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.creatorView, dataViewOwnerNameInFirstNameFormat);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, modulesDateUtilsGetDateWithTimeDateViewDueDateLong);
            // The colour is reapplied on every pass, so a reused row goes back to the normal
            // colour once its task is no longer overdue.
            this.dateView.setTextColor(dateViewTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, mWidgetTaskTitle);
        }
    }
}
