package com.zenvonix.faceoff.liveness;

import java.text.SimpleDateFormat;

/**
 * Formats and manifest key of the liveness licensing, as the fingerprint side has them.
 */
public class LivenessConstants {
    public static final String API_KEY_META_DATA = "faceoff-liveness-license-key";
    /**
     * "hh" with "a" is 12-hour time; "Z" takes an RFC 822 offset such as +0500.
     */
    public static final SimpleDateFormat LICENSE_DATE_FORMAT = new SimpleDateFormat("M/d/yyyy hh:mm:ss a Z");
    public static final SimpleDateFormat REQUEST_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
}
