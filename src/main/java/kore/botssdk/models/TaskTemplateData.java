package kore.botssdk.models;

/** A widget task's dates and people. */
public class TaskTemplateData {
    /**
     * Compared with System.currentTimeMillis() by WTaskTemplateModel, and 0 when never set.
     */
    private long dueDate;
    private TaskAssignee assignee;
    private TaskOwner owner;

    public long getDueDate() {
        return dueDate;
    }

    public TaskAssignee getAssignee() {
        return assignee;
    }

    public TaskOwner getOwner() {
        return owner;
    }
}
