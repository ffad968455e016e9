// Stand-in for Adobe Mobile Core: records the application, the app id, the registered extension classes (in order, each once) and whether lifecycleStart was called; no network.
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MobileCore {
    private static Application application;
    private static String appId;
    private static final List<Class<? extends Extension>> registeredExtensions = new ArrayList<>();
    private static boolean lifecycleStarted;

    private MobileCore() {
    }

    public static synchronized void setApplication(Application app) {
        application = app;
    }

    public static synchronized void configureWithAppID(String id) {
        appId = id;
    }

    /** Registers each class once, keeping the order given, then calls the callback with null. */
    public static void registerExtensions(List<Class<? extends Extension>> extensions,
                                          AdobeCallback<?> completionCallback) {
        synchronized (MobileCore.class) {
            if (extensions != null) {
                for (Class<? extends Extension> extension : extensions) {
                    if (extension != null && !registeredExtensions.contains(extension)) {
                        registeredExtensions.add(extension);
                    }
                }
            }
        }
        if (completionCallback != null) {
            completionCallback.call(null);
        }
    }

    /**
     * The context data is ignored; Adobe's lifecycleStart sends it with the start event.
     */
    public static synchronized void lifecycleStart(Map<String, String> additionalContextData) {
        lifecycleStarted = true;
    }

    public static synchronized Application getApplication() {
        return application;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    public static synchronized List<Class<? extends Extension>> getRegisteredExtensions() {
        return Collections.unmodifiableList(new ArrayList<>(registeredExtensions));
    }

    public static synchronized boolean isLifecycleStarted() {
        return lifecycleStarted;
    }
}
