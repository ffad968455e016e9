package com.drateria.sdk;

/**
 * Creates the model of the SDK instance with the given identifier.
 */
public interface IVeridiumSDKModelFactory {
    /**
     * Called with the identifier of the instance whose model is needed.
     */
    IVeridiumSDKModel createModel(String instanceUid);
}
