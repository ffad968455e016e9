package com.drateria.sdk.model.business;

public interface ICallback {
    /**
     * Takes no arguments and gives no result, as in the startSampling trigger passed to
     * onSamplingReady.
     */
    void call();
}
