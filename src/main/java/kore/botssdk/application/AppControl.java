package kore.botssdk.application;

import android.content.Context;

import kore.botssdk.view.viewUtils.DimensionUtil;

/** The chat SDK's process-wide state: the application context and the screen's dimensions. */
public class AppControl {
    private static AppControl instance;
    private final Context context;
    private DimensionUtil dimensionUtil;

    private AppControl(Context context) {
        this.context = context;
    }

    public static synchronized AppControl getInstance(Context context) {
        // The first non-null context wins, and later ones are ignored. Only the application
        // context is kept, so no activity is held. With no instance yet and a null context, this
        // returns null.
        if (instance == null && context != null) {
            instance = new AppControl(context.getApplicationContext());
        }
        return instance;
    }

    /** The instance made by the chat screen's start. */
    public static AppControl getInstance() {
        return instance;
    }

    public synchronized DimensionUtil getDimensionUtil() {
        // Made once, on first use, under the instance lock.
        if (dimensionUtil == null) {
            dimensionUtil = new DimensionUtil(context);
        }
        return dimensionUtil;
    }
}
