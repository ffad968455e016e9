package kore.botssdk.net;

/** The chat's configuration, set by KoreBotSdkModule.show() before the connection starts. */
public class SDKConfiguration {
    /**
     * These are mutable statics shared across the process, so every reader sees the last value
     * written, and each stays empty until set.
     */
    public static class Client {
        public static String bot_id = "";
        public static String bot_name = "";
        public static String authorization = "";
        public static String xauth = "";
        public static String tenant_id = "";
        public static String LOGIN_ID = "";
        public static String USER_SEGMENTS = "";
    }

    public static class Server {
        public static String SESSION_ID = "";
        public static String JWT_SERVER_URL = "";
        public static String KORE_BOT_SERVER_URL = "";
        public static String SERVER_URL = "";
        public static String Branding_SERVER_URL = "";
        public static String LOGIN_URL = "";
        /**
         * This is the only server field with a non-empty default, so "en" applies until it is
         * overwritten.
         */
        public static String PREFERRED_LANGUAGE = "en";
    }

    public static class BubbleColors {
        public static String leftBubbleSelected = "#FCE9E6";
        public static String btnActiveBgColor = "#FF5E00";
    }
}
