/*
 * Persists at most one pending TelemetryRequest as a JSON string under a single key in a private
 * shared-preferences file, so events that could not be sent survive until a later send.
 * TelemetryHelper reads, rewrites and clears that key.
 */
package com.zenvonix.faceoff.fingerprint.Telemetry;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPreferenceHelper {

    private static final String PREF_FILE = "PREF";
    private static final String TELEMETRIES = "Telemetries";

    static TelemetryRequest getSharedPreferenceTelemetryRequest(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // A missing key yields the empty string, which Gson's fromJson reads as null, so callers
        // get null rather than an empty request.
        String telemetriesData = sharedPref.getString(TELEMETRIES, "");
        Gson gson = new Gson();
        return gson.fromJson(telemetriesData, TelemetryRequest.class);
    }

    static void removeSharedPreferenceTelemetryRequest(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(TELEMETRIES);
        editor.apply();
    }

    static void setSharedPreferenceTelemetryRequest(Context context, TelemetryRequest telemetryRequest) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        Gson gson = new Gson();
        String data = gson.toJson(telemetryRequest);
        editor.putString(TELEMETRIES, data);
        editor.apply();
    }
}
