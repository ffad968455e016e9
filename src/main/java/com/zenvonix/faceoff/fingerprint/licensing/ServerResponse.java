/*
 * Gson target for the server's JSON reply; both strings are passed unchanged to validateLicense as
 * license and third-party text.
 */
package com.zenvonix.faceoff.fingerprint.licensing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class ServerResponse {

    @Expose
    @SerializedName("response")
    private String response;
    @Expose
    @SerializedName("secondaryResponse")
    private String secondaryResponse;

    public String getResponse() {
        return response;
    }

    public String getSecondaryResponse() {
        return secondaryResponse;
    }
}
