package kore.botssdk.models;

/** A widget's task. */
public class WTaskTemplateModel {
    private String id;
    private TaskTemplateData data;
    private String title;

    public String getId() {
        return id;
    }

    public TaskTemplateData getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOverDue() {
        // Missing data counts as not overdue, unlike TaskTemplateModel, where an unset 0 counts as
        // overdue.
        return data != null && data.getDueDate() < System.currentTimeMillis();
    }
}
