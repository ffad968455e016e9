package com.zenvonix.faceoff.fingerprint;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class FingerprintConstants {

    /**
     * Public and mutable, so any caller may replace the key before use.
     */
    public static String licenseKey = "faceoff-license-key";

    /**
     * SimpleDateFormat is not thread-safe; sharing these static instances across threads can
     * corrupt output.
     */
    public static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("M/d/yyyy hh:mm:ss a Z");
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * Telemetry timestamps are written in UTC, as their literal 'Z' says. isoDateFormat keeps the
     * device's local time, which the licence request sends.
     */
    public static final SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    static {
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

}
