package com.drateria.sdk.licensing;

/**
 * Receives the inner and outer licence JSON of a licence the native check accepted.
 */
public interface ILicensingListener {
    /**
     * Both arguments are JSON text, and the inner licence comes first.
     */
    void onSuccess(String innerLicenseJson, String outerLicenseJson);
}
