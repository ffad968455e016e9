package me.galnolix.vidvocrsdk.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import me.galnolix.vidvocrsdk.OCRHostActivity;

/** Gives the SDK's screens the run's language. */
public final class ContextUtils {
    private ContextUtils() {}

    public static Context wrapBaseContext(Context base) {
        // With no config yet, or no language, the base context is returned unchanged.
        String language = OCRHostActivity.config == null ? null : OCRHostActivity.config.language;
        if (language == null || language.isEmpty()) {
            return base;
        }
        // The configuration is copied, so the base context's own configuration is not modified.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return base.createConfigurationContext(configuration);
    }
}
