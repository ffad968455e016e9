package kore.botssdk.utils;

public class StringUtils {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrEmptyWithTrim(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The number the text holds, 0 when it holds none. */
    public static int getInt(String text) {
        try {
            // Trims first, so " 42 " gives 42, while null, "4.5" or values past int range give 0.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
