package com.drateria.sdk.fourf;

/**
 * Tells whether the FourF fragment became ready or failed.
 */
public interface onFourFFragmentReadyListener {
    void onFourFFragmentReady();

    void onFourFFragmentFail();
}
