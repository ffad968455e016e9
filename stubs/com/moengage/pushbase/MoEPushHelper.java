// Stand-in for MoEngage push-base's MoEPushHelper: a payload is MoEngage's when it carries the marker key "push_from" with the value "moengage".
package com.moengage.pushbase;

import java.util.Map;

public final class MoEPushHelper {
    private static final String MARKER_KEY = "push_from";
    private static final String MARKER_VALUE = "moengage";
    private static final MoEPushHelper INSTANCE = new MoEPushHelper();

    private MoEPushHelper() {
    }

    public static MoEPushHelper getInstance() {
        return INSTANCE;
    }

    public boolean isFromMoEngagePlatform(Map<String, String> payload) {
        return payload != null && MARKER_VALUE.equals(payload.get(MARKER_KEY));
    }
}
