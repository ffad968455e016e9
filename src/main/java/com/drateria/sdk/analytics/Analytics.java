/*
 * Static facade that fans analytics events and log records out to a fixed set of back ends: one
 * sends events to Google Analytics, the other writes CSV and data files under the app's external
 * cache directory. init must run first; it builds the single instance, whose constructor fills the
 * shared static back-end array. The dispatch methods check that instance and otherwise only log to
 * logcat or do nothing. logData and logString are filtered by a process-wide verbosity threshold,
 * and setLogLabel and splitLog are skipped entirely while that threshold is OFF. sendDeviceInfo
 * reports build fields through both send and logString.
 */
package com.drateria.sdk.analytics;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

public class Analytics {

    private static final String LOG_TAG = Analytics.class.getCanonicalName();

    /**
     * Back ends shared by every static call; set only by the private constructor, so it stays null
     * until init has run.
     */
    private static IAnalytics[] mAnalyticsTypes;
    /**
     * Volatile so the unlocked null test in init and the dispatch methods see a fully built
     * instance.
     */
    private static volatile Analytics siAnalytics;
    /**
     * Checked only by send; the logging calls ignore it and use the verbosity threshold instead.
     */
    private static boolean analytics_enabled = true;
    /**
     * Threshold for logData and logString; starting at OFF means nothing reaches the log back ends
     * until setLogVerbosity lowers it, though a call made at OFF itself still passes because 4 is
     * not below 4.
     */
    private static Verbosity logVerbosity = Verbosity.OFF;

    /**
     * Codes rise from most to least verbose, and the filter in logData and logString compares
     * these codes, so the order of the constants matters.
     */
    public enum Verbosity {
        VERBOSE(0),
        DEBUG(1),
        INFO(2),
        ERROR(3),
        OFF(4);

        private final int code;

        Verbosity(int code) {
            this.code = code;
        }

        /**
         * Linear search over the constants; any code outside 0 to 4, for example 7, falls back to
         * ERROR rather than returning null.
         */
        @NonNull
        public static Verbosity resolve(int code) {
            for(Verbosity verbosity : Verbosity.values()) {
                if(verbosity.code == code) {
                    return verbosity;
                }
            }
            return ERROR;
        }

        /**
         * Produces the level text the back ends receive; the default branch cannot be reached by
         * the five constants, and a null argument throws from the switch.
         */
        public static String toString(Verbosity type) {
            String log;
            switch(type) {
                case VERBOSE:
                    log = "VERBOSE";
                    break;
                case DEBUG:
                    log = "DEBUG";
                    break;
                case INFO:
                    log = "INFO";
                    break;
                case ERROR:
                    log = "ERROR";
                    break;
                case OFF:
                    log = "OFF";
                    break;
                default:
                    log = "";
                    break;
            }
            return log;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * Category strings passed as the tag or category argument; sendDeviceInfo uses INFO for both.
     */
    public class Cat {
        public static final String ERROR = "error";
        public static final String EXCEPTION = "exception";
        public static final String UEXCEPTION = "uexception";
        public static final String SEQUENCE = "sequence";
        public static final String LICENCE = "licence";
        public static final String CONFIG = "config";
        public static final String INFO = "info";
        public static final String EXPORT = "export";
        public static final String ENROL_EXPORT = "enrolexport";
        public static final String IMPORT = "import";
        public static final String AUTH = "auth";
        public static final String ENROL = "enrol";
        public static final String LIVENESS = "liveness";
        public static final String CAMERA = "camera";
    }

    /**
     * Short component codes passed as the component argument, which the file back end writes into
     * its component column.
     */
    public class Comp {
        public static final String UBA = "UBA";
        public static final String VFACE = "VFA";
        public static final String FOURF = "4FF";
        public static final String SERVER = "SER";
        public static final String CORE = "COR";
        public static final String ANALYTICS = "ANA";
        public static final String NATIVE_BIO = "NBI";
    }

    /**
     * The array order is the order in which every dispatch loop calls the back ends; building the
     * file back end already prunes old log files on external storage.
     */
    private Analytics(Context context) {
        mAnalyticsTypes = new IAnalytics[] {
            new AnalyticsGoogle(context),
            new LoggingVeridium(context)
        };
    }

    /**
     * Double-checked locking: only the first call that finds no instance builds the back ends, and
     * later calls, even with a different context, are ignored.
     */
    public static void init(Context context){
        if (siAnalytics == null) {
            synchronized (Analytics.class) {
                if (siAnalytics == null) {
                    // Prefer the application context when available
                    if (context.getApplicationContext() != null)
                        context = context.getApplicationContext();

                    // Holding the application context rather than an activity keeps the long-lived
                    // back ends from retaining a short-lived context.
                    siAnalytics = new Analytics(context);
                }
            }
        }
    }

    public static void logData(Verbosity v, byte[] data, String component, String tag, String message) {
        // Example: with the threshold at INFO (2), a DEBUG (1) call returns here while an ERROR
        // (3) call reaches every back end.
        if (v.getCode() < logVerbosity.getCode())
            return;

        if (siAnalytics != null) {
            for (IAnalytics automon: Analytics.mAnalyticsTypes) {
                automon.log_data(data, Verbosity.toString(v), component, tag, message);
            }
        } else {
            Log.e(LOG_TAG, "Analytics not initialized while trying to send analytics data");
        }
    }

    public static void logString(Verbosity v, String component, String tag, String message) {
        if (v.getCode() < logVerbosity.getCode())
            return;

        if (siAnalytics != null) {
            for (IAnalytics automon: Analytics.mAnalyticsTypes) {
                automon.log_string(Verbosity.toString(v), component, tag, message);
            }
        } else {
            Log.e(LOG_TAG, "Analytics not initialized while trying to log file data");
        }
    }

    public static void provideCredentials(String username, String password) {
        if (siAnalytics != null) {
            for (IAnalytics automon: Analytics.mAnalyticsTypes) {
                automon.provide_credentials(username, password);
            }
        } else {
            Log.e(LOG_TAG, "Analytics not initialized while trying to set server credentials");
        }
    }

    public static void send(String label, String category, String action){
        if(siAnalytics != null) {
            // The flag is tested only after the instance check, so an uninitialised call still
            // logs its debug message whatever the flag holds.
            if(!analytics_enabled) return;
            for (IAnalytics automon: Analytics.mAnalyticsTypes) {
                automon.send(label, category, action);
            }
        } else {
            Log.d(LOG_TAG, "Analytics not initialized while trying to send analytics data");
        }
    }

    public static void sendDeviceInfo(String label) {
        try {
            // Values are inserted unquoted; the same string becomes the event action for send and
            // the message for logString, which still passes the verbosity filter at INFO.
            String deviceinfo = "{" + "\"DEVICE\" : " + android.os.Build.DEVICE + ","
                            + "\"MODEL\" : " + android.os.Build.MODEL + ","
                            + "\"MANUFACTURER\" : " + android.os.Build.MANUFACTURER + ","
                            + "\"RELEASE\" : " + android.os.Build.VERSION.RELEASE + ","
                            + "\"SDK_INT\" : " + android.os.Build.VERSION.SDK_INT + "}";
            send(label, Cat.INFO, deviceinfo);
            logString(Verbosity.INFO, Comp.CORE, Cat.INFO, deviceinfo);
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "Analytics failed to send device info");
            return;
        }
    }

    public static void setLogLabel(String label) {
        // A label set while verbosity is OFF is not passed on, so back ends keep their previous
        // label even after verbosity is lowered later.
        if(logVerbosity == Verbosity.OFF)
            return;

        if (siAnalytics != null) {
            for (IAnalytics automon : Analytics.mAnalyticsTypes) {
                automon.set_log_label(label);
            }
        }
    }

    /**
     * Takes effect for the next call; it is a plain static written without synchronisation.
     */
    public static void setLogVerbosity(Verbosity v) {
        logVerbosity = v;
    }

    public static void splitLog() {
        // Like setLogLabel, this does nothing while verbosity is OFF or before init, and without
        // any logcat message.
        if(logVerbosity == Verbosity.OFF)
            return;

        if (siAnalytics != null) {
            for (IAnalytics automon : Analytics.mAnalyticsTypes) {
                automon.split_log();
            }
        }
    }
}
