package kore.botssdk.models;

/** A task. */
public class TaskTemplateModel {
    private String id;
    private String title;
    private long dueDate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getDueDate() {
        return dueDate;
    }

    public boolean isOverDue() {
        // Uses strict less-than, so a due time equal to now is not overdue, while an unset 0
        // always is.
        return dueDate < System.currentTimeMillis();
    }
}
