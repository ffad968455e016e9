// Stand-in for react-native-azurenotificationhub's ReactNativeNotificationsHandler, the React side receiving a push: posts a system notification through NotificationManager and broadcasts the payload to the app with Context.sendBroadcast.
package com.azure.reactnative.notificationhub;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public final class ReactNativeNotificationsHandler {
    public static final String NOTIFICATION_HUB_NOTIFICATION_ACTION =
            "com.azure.reactnative.notificationhub.NotificationHubNotification";

    private static final AtomicInteger nextNotificationId = new AtomicInteger(1);

    private ReactNativeNotificationsHandler() {
    }

    /**
     * Posts a notification with the bundle's "title" and its "message" (or "body"); nothing is
     * posted when the bundle has neither. Tapping it opens the app's launch activity with the
     * bundle as extras.
     */
    public static void sendNotification(Context context, Bundle bundle, String notificationChannelID) {
        if (bundle == null) {
            return;
        }
        String title = bundle.getString("title");
        String message = bundle.getString("message");
        if (message == null) {
            message = bundle.getString("body");
        }
        if (title == null && message == null) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder = new Notification.Builder(context, notificationChannelID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setAutoCancel(true)
                .setExtras(new Bundle(bundle));
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (message != null) {
            builder.setContentText(message);
        }
        int notificationId = nextNotificationId.getAndIncrement();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtras(bundle);
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(notificationId, builder.build());
    }

    /**
     * Sends an Intent with action {@link #NOTIFICATION_HUB_NOTIFICATION_ACTION}, limited to this
     * app's package, with a copy of the bundle as extras; after delay ms on the main looper when
     * delay is positive, at once otherwise.
     */
    public static void sendBroadcast(final Context context, Bundle bundle, long delay) {
        final Intent intent = new Intent(NOTIFICATION_HUB_NOTIFICATION_ACTION);
        intent.setPackage(context.getPackageName());
        if (bundle != null) {
            intent.putExtras(new Bundle(bundle));
        }
        if (delay > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> context.sendBroadcast(intent), delay);
        } else {
            context.sendBroadcast(intent);
        }
    }
}
