package kore.botssdk.models;

/** The assignee of a task. */
public class TaskAssignee {
    private String firstName;

    /**
     * Returns firstName unchanged, and nothing here adds or formats other name parts.
     */
    public String getNameInFirstNameFormat() {
        return firstName;
    }
}
