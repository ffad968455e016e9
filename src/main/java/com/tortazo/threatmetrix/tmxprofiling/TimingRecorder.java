/*
 * Sums durations per tag in a static table through the singleton's record method and renders them
 * as a report. getReport gives the elapsed time since a start instant, then up to ten tags with
 * the largest total first, all divided by 1000; it returns null unless setEnabled(true) has been
 * called. clearTimings empties the table shared by all callers.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * TimingRecorder class accumulates and formats in a human friendly string
 * the time recorded for each tag.
 * Also reports the total time since the given start time.
 * The report is only produced while enabled.
 */
public class TimingRecorder {

    private static final int MILLIS_DIVISOR = 1_000;

    /**
     * Static, so every caller shares one table; the report divides each total by 1000, the same
     * scaling as the elapsed milliseconds.
     */
    private static final Hashtable<String, Long> timings = new Hashtable<>();
    private static volatile boolean enabled = false;

    private static final TimingRecorder INSTANCE = new TimingRecorder();


    private TimingRecorder() {

    }

    public static void setEnabled(boolean isEnabled) {

        enabled = isEnabled;
    }

    public static TimingRecorder getInstance() {

        return INSTANCE;
    }

    @Nullable
    public static String getReport(long startTime) {

        long elapsedTime = PrefsUtils.clock.nowMillis() - startTime;

        if (!enabled) {
            return null;
        }

        ArrayList<Map.Entry<String, Long>> entriesList = new ArrayList<>(timings.entrySet());

        Collections.sort(entriesList, new EntryValueComparator());

        // Up to three decimals with trailing zeros dropped: 1234 ms prints 1.234 and 1500 prints
        // 1.5; the separator follows the default locale.
        NumberFormat formatter = new DecimalFormat("#.###");

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("tt:%s;", formatter.format(elapsedTime / (double) MILLIS_DIVISOR)));

        int counter = 0;

        for (Map.Entry<String, Long> entry : entriesList) {

            Long value = entry.getValue();
            sb.append(String.format("%s:%s;", entry.getKey(), formatter.format(value / (double) MILLIS_DIVISOR)));

            // Stops after ten tag entries; the tt entry is not counted.
            if (++counter >= 10) {
                break;
            }
        }
        return sb.toString();
    }

    public static void clearTimings() {

            timings.clear();
    }

    public synchronized void record(@Nonnull String tag, Long value) {

        // Accumulates per tag: recording 5 then 7 for the same tag stores 12.
        final Long prevVal = timings.get(tag);

        if (prevVal != null) {
            // There was a previous value, add to it
            timings.put(tag, prevVal + value);
        }
        else {
            timings.put(tag, value);
        }
    }

    public Boolean isEmpty() {

        return timings.isEmpty();
    }


    /**
     * Compares values for two map.entry and sort them in descending order.
     */
    private static class EntryValueComparator implements Comparator<Map.Entry<String, Long>> {

        @SuppressWarnings("UnnecessaryBoxing")
        @Override
        public int compare(Map.Entry<String, Long> entry1, Map.Entry<String, Long> entry2) {
            Long value1 = entry1.getValue();
            return  Long.valueOf(entry2.getValue()).compareTo(value1);
        }
    }
}
