package kore.botssdk.models;

public class CustomDropDownModel {
    private String title;

    /**
     * Only a title, because this entry carries no separate value.
     */
    public String getTitle() {
        return title;
    }
}
