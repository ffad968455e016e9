package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/** What SDK.initialize is given: the signed configuration and the client's secret key. */
@Keep
public class EFRSDKConfigurationData {
    /**
     * A null configuration ends initialize with INVALID_CONFIGURATION.
     */
    public EFRSDKResponseData configuration;
    public SecretKey secretKey;
}
