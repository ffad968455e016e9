package com.drateria.sdk.model.help;

import android.os.Build;

public final class Devices {
    private Devices() {
    }

    /** The device's model name, e.g. "Pixel 7", as the support lists name it. */
    public static String getDeviceName() {
        // Build.MODEL is a constant, so repeated calls return the same string.
        return Build.MODEL;
    }
}
