package me.galnolix.vidvlivenesssdk.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import me.galnolix.vidvlivenesssdk.HostLivenessActivity;

/** Gives the SDK's screens the configured language. */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static Context onAttach(Context context) {
        // English when HostLivenessActivity.config is null, which it is until Builder.start sets
        // it.
        String language = HostLivenessActivity.config == null ? "en" : HostLivenessActivity.config.language;
        // The configuration is copied, so the incoming context keeps its own locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
