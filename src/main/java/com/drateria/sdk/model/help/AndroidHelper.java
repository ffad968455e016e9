package com.drateria.sdk.model.help;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public final class AndroidHelper {
    private AndroidHelper() {
    }

    /** Runs the task on the handler's thread and returns when it has run. */
    public static void runWithHandlerAndWait(Runnable task, Handler handler) {
        // Already on the handler's thread, so the task runs inline. Waiting on its own queue would
        // never return.
        if (handler.getLooper() == Looper.myLooper()) {
            task.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        try {
            // An interrupt ends the wait and restores the flag, but the posted task may still run
            // later.
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
