package kore.botssdk.utils;

/** Keys of the extras that open the chat screen. */
public class BundleUtils {
    /**
     * Sender and receiver must use the same key strings, so changing one breaks the other.
     */
    public static final String SHOW_PROFILE_PIC = "show_profile_pic";
    public static final String BOT_NAME_INITIALS = "bot_name_initials";
}
