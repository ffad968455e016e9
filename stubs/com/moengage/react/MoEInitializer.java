// Stand-in for MoEngage's React Native MoEInitializer (a Kotlin object, used from Java through INSTANCE): "initialises" by keeping the builder's app id and configs; no network.
package com.moengage.react;

import android.content.Context;

import com.moengage.core.MoEngage;
import com.moengage.core.config.LogConfig;
import com.moengage.core.config.NotificationConfig;

public final class MoEInitializer {
    public static final MoEInitializer INSTANCE = new MoEInitializer();

    private boolean initialized;
    private String appId;
    private LogConfig logConfig;
    private NotificationConfig notificationConfig;

    private MoEInitializer() {
    }

    public synchronized void initializeDefaultInstance(Context context, MoEngage.Builder builder) {
        appId = builder.getAppId();
        logConfig = builder.getLogConfig();
        notificationConfig = builder.getNotificationConfig();
        initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized String getAppId() {
        return appId;
    }

    public synchronized LogConfig getLogConfig() {
        return logConfig;
    }

    public synchronized NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }
}
