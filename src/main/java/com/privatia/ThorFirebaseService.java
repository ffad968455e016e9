/*
 * Receives Firebase Cloud Messaging intents and tokens, sends MoEngage pushes to the MoEngage
 * helper and other data messages to the React Native notification hub handler, and reports every
 * intent with extras to Adobe Campaign. The messageReceived flag links handleIntent and
 * onMessageReceived: handleIntent clears it, the superclass call may set it by dispatching to
 * onMessageReceived, and the flag then decides whether a fallback broadcast is needed. New tokens
 * go to each delegate service and then to MoEngage.
 */
package com.privatia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.adobe.marketing.mobile.CampaignClassic;
import com.azure.reactnative.notificationhub.ReactNativeNotificationChannelBuilder;
import com.azure.reactnative.notificationhub.ReactNativeNotificationHubUtil;
import com.azure.reactnative.notificationhub.ReactNativeNotificationsHandler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.firebase.MoEFireBaseHelper;
import com.moengage.pushbase.MoEPushHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThorFirebaseService extends FirebaseMessagingService {
    public static final String TAG = "ThorFirebaseService";
    private static final long DEFAULT_VIBRATION = 300L;
    /**
     * Static, so the channel setup runs at most once per process; null means not yet set up.
     */
    private static String notificationChannelID = null;
    private List<FirebaseMessagingService> messagingServices = new ArrayList<FirebaseMessagingService>();
    private boolean messageReceived = false;

    private void delegate(final Action<FirebaseMessagingService> action) {
        for(FirebaseMessagingService module : messagingServices) {
            action.run(module);
        }
    }
    @Override
    public void handleIntent(Intent intent) {
        // Every intent with extras is also reported to Adobe Campaign, and broadcast when
        // onMessageReceived did not handle it.
        messageReceived = false;
        // Must run after the flag is cleared, since the superclass dispatches to
        // onMessageReceived, which sets it.
        super.handleIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // CUSTOMIZE GP PLACEHOLDERS
            HashMap<String, String> customPlaceholders = new HashMap<>();
            // A missing key puts a null value into the map.
            customPlaceholders.put("_mId", bundle.getString("_mId"));
            customPlaceholders.put("_dId", bundle.getString("_dId"));

            CampaignClassic.trackNotificationReceive(customPlaceholders);
            // Skips the broadcast when onMessageReceived already ran, which avoids broadcasting
            // the same message twice.
            if (!messageReceived) {
                ReactNativeNotificationsHandler.sendBroadcast(this, bundle, 0);
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        messageReceived = true;
        Log.d("FCM", "push channel : " + message.getData());
        // MoEngage payloads are handed off whole and never reach the React Native handler or
        // broadcast.
        if (MoEPushHelper.getInstance().isFromMoEngagePlatform(message.getData())) {
            MoEFireBaseHelper.getInstance().passPushPayload(ThorFirebaseService.this, message.getData());
        } else {
            Log.d("FCM", "on my fcm message received : " + message.getData());

            ReactNativeNotificationHubUtil reactNativeNotificationHubUtil = ReactNativeNotificationHubUtil.getInstance();
            Context context = this.getApplicationContext();

            // On the first non-MoEngage message the ID becomes the default string; on API 26 or
            // later with a NotificationManager it is replaced by the built channel's ID, and later
            // messages skip this block.
            if (notificationChannelID == null) {
                notificationChannelID = "rn-push-notification-channel-id";
                ReactNativeNotificationChannelBuilder notificationChannelBuilder = ReactNativeNotificationChannelBuilder.Factory.create();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = notificationChannelBuilder.build();
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                        notificationChannelID = channel.getId();
                    }
                }
            }

            Intent intent = message.toIntent();
            Bundle bundle = intent.getExtras();

            // Set the background state
            if (reactNativeNotificationHubUtil.getAppIsForeground()) {
                bundle.putBoolean("foreground", true);
                bundle.putBoolean("userInteraction", false);
                bundle.putBoolean("coldstart", false);
            } else {
                ReactNativeNotificationsHandler.sendNotification(this, bundle, notificationChannelID);
            }

            // Reached in both cases, so every non-MoEngage message is broadcast.
            ReactNativeNotificationsHandler.sendBroadcast(this, bundle, 0);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Each delegate gets the token before MoEngage does.
        delegate(messagingService -> messagingService.onNewToken(token));
        MoEFireBaseHelper.getInstance().passPushToken(ThorFirebaseService.this, token);
    }

    /**
     * Lets delegate apply a lambda to each service in the list.
     */
    interface Action<T> {
        void run(T module);
    }

}
