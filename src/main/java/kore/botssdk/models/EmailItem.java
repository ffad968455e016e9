package kore.botssdk.models;

public class EmailItem {
    private String id;
    private boolean checked;

    public String getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * This is the only mutable field, and checked is false until set.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
