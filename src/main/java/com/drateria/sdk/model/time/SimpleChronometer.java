package com.drateria.sdk.model.time;

import android.os.SystemClock;

public class SimpleChronometer {
    /**
     * Counts from construction, so elapsed time works even without start. elapsedRealtime includes
     * deep sleep.
     */
    private long start = SystemClock.elapsedRealtime();

    public void start() {
        start = SystemClock.elapsedRealtime();
    }

    public void restart() {
        start();
    }

    public long getElapsedMillis() {
        return SystemClock.elapsedRealtime() - start;
    }
}
