package com.drateria.sdk.model.biometrics.engine.sampling;

public interface ISamplerErrorListener {
    /**
     * Given at sampler init. Sampler errors arrive as a bare integer code.
     */
    void onError(int errorCode);
}
