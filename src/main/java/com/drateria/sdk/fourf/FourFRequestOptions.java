package com.drateria.sdk.fourf;

import android.os.Bundle;

import com.drateria.sdk.IVeridiumSDK;

/**
 * Per-request 4F options from the caller's EXTERNAL_CONFIG bundle: liveness on/off and its factor.
 */
public class FourFRequestOptions {
    private final boolean enableLiveness;
    private final Integer livenessFactor;

    private FourFRequestOptions(boolean enableLiveness, Integer livenessFactor) {
        this.enableLiveness = enableLiveness;
        this.livenessFactor = livenessFactor;
    }

    /** The options of the bundle, or null when there is none. */
    public static FourFRequestOptions fromBundle(Bundle bundle) {
        // No bundle means no options at all, not default options.
        if (bundle == null) return null;
        // The containsKey check keeps an absent factor null instead of getInt's default of 0.
        Integer factor = bundle.containsKey(IVeridiumSDK.KEY_LIVENESS_FACTOR) ? bundle.getInt(IVeridiumSDK.KEY_LIVENESS_FACTOR) : null;
        // Liveness is off when the key is absent.
        return new FourFRequestOptions(bundle.getBoolean(IVeridiumSDK.KEY_LIVENESS, false), factor);
    }

    public boolean isEnableLiveness() {
        return enableLiveness;
    }

    public Integer getLivenessFactor() {
        return livenessFactor;
    }
}
