// Stand-in for the liveness SDK's on-device anti-spoof engine (an ML model that is not to be had).
// Its confidence is computed from the frame it gets: the spread (standard deviation) of the NV21
// frame's luma over 48, at most 1. A flat, low-contrast picture (a print or a screen held close)
// scores low, a lit face against its background scores high.
package com.zenvonix.faceoff.liveness;

import android.content.res.AssetManager;

public class LivenessEngine {
    private boolean initialized;

    public LivenessEngine(AssetManager assets) {
        initialized = assets != null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public float computeConfidence(byte[] frame, int width, int height, int param) {
        int n = Math.min(frame.length, width * height);
        if (n == 0) return 0f;
        double sum = 0, squares = 0;
        for (int i = 0; i < n; i++) {
            int y = frame[i] & 0xff;
            sum += y;
            squares += (double) y * y;
        }
        double mean = sum / n;
        double spread = Math.sqrt(Math.max(0, squares / n - mean * mean));
        return (float) Math.min(1.0, spread / 48.0);
    }

    public void release() {
        initialized = false;
    }
}
