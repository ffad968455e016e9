// Stand-in for Adobe Campaign Classic: an extension class that records each notification-receive tracking map it is given; no network.
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CampaignClassic extends Extension {
    public static final Class<? extends Extension> EXTENSION = CampaignClassic.class;

    private static final List<Map<String, String>> trackedNotifications = new ArrayList<>();

    private CampaignClassic() {
    }

    /** Keeps a copy of the map (null values included). */
    public static synchronized void trackNotificationReceive(Map<String, String> trackInfo) {
        Map<String, String> copy = trackInfo == null ? new HashMap<>() : new HashMap<>(trackInfo);
        trackedNotifications.add(Collections.unmodifiableMap(copy));
    }

    public static synchronized List<Map<String, String>> getTrackedNotifications() {
        return Collections.unmodifiableList(new ArrayList<>(trackedNotifications));
    }
}
