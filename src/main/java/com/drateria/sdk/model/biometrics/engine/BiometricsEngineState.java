package com.drateria.sdk.model.biometrics.engine;

public enum BiometricsEngineState {
    /**
     * These are the engine lifecycle states, read through getState and isInState.
     */
    INITIATED, READY, STARTED, PAUSED, STOPPED, CANCELLED, ERROR
}
