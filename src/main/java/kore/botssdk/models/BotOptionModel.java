package kore.botssdk.models;

/** An entry of the bot's menu. */
public class BotOptionModel {
    private String title;
    private Postback postback;

    public String getTitle() {
        return title;
    }

    public Postback getPostback() {
        return postback;
    }

    /**
     * Postback has its own title and value, separate from the entry's title, and either may be
     * null.
     */
    public static class Postback {
        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
