// Stand-in for react-native-azurenotificationhub's ReactNativeNotificationChannelBuilder: builds the push notification channel (id "rn-push-notification-channel-id", default name and importance).
package com.azure.reactnative.notificationhub;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ReactNativeNotificationChannelBuilder {
    private static final String CHANNEL_ID = "rn-push-notification-channel-id";
    private static final String CHANNEL_NAME = "rn-push-notification-channel";
    private static final int CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;

    private ReactNativeNotificationChannelBuilder() {
    }

    public static final class Factory {
        private Factory() {
        }

        public static ReactNativeNotificationChannelBuilder create() {
            return new ReactNativeNotificationChannelBuilder();
        }
    }

    /** Needs API 26 (NotificationChannel). */
    public NotificationChannel build() {
        return new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, CHANNEL_IMPORTANCE);
    }
}
