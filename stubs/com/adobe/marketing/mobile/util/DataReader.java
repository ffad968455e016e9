// Stands in for DataReader of Adobe Mobile Core (com.adobe.marketing.mobile:core, not served by the
// registry here); only the member the notification builder's util files call.
package com.adobe.marketing.mobile.util;

import java.util.Map;

public final class DataReader {

    private DataReader() {
    }

    /** The String stored under key, or fallback when the map is null, the key absent or the value is no String. */
    public static String optString(Map<String, ?> map, String key, String fallback) {
        Object value = map == null ? null : map.get(key);
        return value instanceof String ? (String) value : fallback;
    }
}
