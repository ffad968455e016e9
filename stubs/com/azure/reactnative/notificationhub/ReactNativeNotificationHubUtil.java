// Stand-in for react-native-azurenotificationhub's ReactNativeNotificationHubUtil: holds whether the app is in the foreground, which the app's JS side sets; false until set.
package com.azure.reactnative.notificationhub;

public final class ReactNativeNotificationHubUtil {
    private static final ReactNativeNotificationHubUtil INSTANCE = new ReactNativeNotificationHubUtil();

    private volatile boolean appIsForeground;

    private ReactNativeNotificationHubUtil() {
    }

    public static ReactNativeNotificationHubUtil getInstance() {
        return INSTANCE;
    }

    public boolean getAppIsForeground() {
        return appIsForeground;
    }

    public void setAppIsForeground(boolean isForeground) {
        appIsForeground = isForeground;
    }
}
