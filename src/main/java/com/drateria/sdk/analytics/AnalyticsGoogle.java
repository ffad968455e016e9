/*
 * Back end that turns each send call into a Google Analytics event, with category, action and
 * label taken straight from the arguments; its other interface methods do nothing. The tracker is
 * created lazily on the first send from the stored context and the build-time tracking id, then
 * reused.
 */
package com.drateria.sdk.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsGoogle implements IAnalytics {

    private final Context analyticsContext;
    private Tracker analyticsTracker;

    public AnalyticsGoogle(Context context) {
        this.analyticsContext = context;
    }

    @Override
    public void send(String label, String category, String action) {
        // Assigning the getter's result is harmless, because after the first call the getter just
        // returns the cached tracker.
        analyticsTracker = getDefaultTracker();

        if(analyticsTracker != null)
            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
    }

    @Override
    public void provide_credentials(String server_id, String ip) {

    }

    @Override
    public void log_data(byte[] data, String level, String component, String tag, String message) {

    }

    @Override
    public void log_string(String level, String component, String tag, String message) {

    }

    @Override
    public void set_log_label(String label) {

    }

    @Override
    public void split_log() {

    }

    /**
     * Synchronized so that concurrent first sends create a single tracker.
     */
    private synchronized Tracker getDefaultTracker() {
        if (analyticsTracker == null) {
            analyticsTracker = GoogleAnalytics.getInstance(analyticsContext).newTracker(BuildConfig.GOOGLE_ANALYTICS_ID);
        }
        return analyticsTracker;
    }
}
