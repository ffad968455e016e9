// Stand-in for MoEngage's Firebase helper: records the push payloads and push tokens passed to it; no network.
package com.moengage.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MoEFireBaseHelper {
    private static final MoEFireBaseHelper INSTANCE = new MoEFireBaseHelper();

    private final List<Map<String, String>> pushPayloads = new ArrayList<>();
    private final List<String> pushTokens = new ArrayList<>();

    private MoEFireBaseHelper() {
    }

    public static MoEFireBaseHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void passPushPayload(Context context, Map<String, String> payload) {
        Map<String, String> copy = payload == null ? new HashMap<>() : new HashMap<>(payload);
        pushPayloads.add(Collections.unmodifiableMap(copy));
    }

    public synchronized void passPushToken(Context context, String token) {
        pushTokens.add(token);
    }

    public synchronized List<Map<String, String>> getPushPayloads() {
        return Collections.unmodifiableList(new ArrayList<>(pushPayloads));
    }

    public synchronized List<String> getPushTokens() {
        return Collections.unmodifiableList(new ArrayList<>(pushTokens));
    }
}
