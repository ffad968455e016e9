package kore.botssdk.models;

/** The owner of a task. */
public class TaskOwner {
    private String firstName;

    /**
     * Returns firstName unchanged, and it may be null when absent.
     */
    public String getNameInFirstNameFormat() {
        return firstName;
    }
}
