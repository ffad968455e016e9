/*
 * Builds one default-configured Gson instance when the class loads and hands that same instance to
 * every caller.
 */
package com.drateria.sdk.internal.licensing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class LicensingGsonFactory {
    private static Gson sGson = buildGson();

    private static Gson buildGson() {
        return new GsonBuilder()
                .create();
    }

    public static Gson getGson() {
        return sGson;
    }
}
