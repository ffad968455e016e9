// Stand-in for MoEngage core's MoEngage: only its Builder, which holds the application, the app id and the log and notification configs it is given.
package com.moengage.core;

import android.app.Application;

import com.moengage.core.config.LogConfig;
import com.moengage.core.config.NotificationConfig;

public final class MoEngage {
    private MoEngage() {
    }

    public static class Builder {
        private final Application application;
        private final String appId;
        private LogConfig logConfig;
        private NotificationConfig notificationConfig;

        public Builder(Application application, String appId) {
            this.application = application;
            this.appId = appId;
        }

        public Builder configureLogs(LogConfig config) {
            this.logConfig = config;
            return this;
        }

        public Builder configureNotificationMetaData(NotificationConfig config) {
            this.notificationConfig = config;
            return this;
        }

        public Application getApplication() {
            return application;
        }

        public String getAppId() {
            return appId;
        }

        public LogConfig getLogConfig() {
            return logConfig;
        }

        public NotificationConfig getNotificationConfig() {
            return notificationConfig;
        }
    }
}
