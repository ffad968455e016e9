package kore.botssdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** e.g. "05 Mar 2024, 02:30 PM". */
    public static String getDateWithTime(long millis) {
        // A new formatter is made per call, because SimpleDateFormat is not thread-safe. hh is
        // 12-hour, so "a" adds AM or PM.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(millis));
    }

    /** A file's time (milliseconds as text) as "05 Mar 2024"; text that is no time stays as it is. */
    public static String getFilesDateSturcture(String millis) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(Long.parseLong(millis)));
        } catch (RuntimeException e) {
            return millis;
        }
    }
}
