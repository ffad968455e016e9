package kore.botssdk.models.feedback;

public class ExperienceContent {
    private String value;
    private int emojiId;

    public String getValue() {
        return value;
    }

    /**
     * 0 when never set, and nothing here maps it to an image.
     */
    public int getEmojiId() {
        return emojiId;
    }
}
