/*
 * Gson target for the license server's JSON body. "response" is the license text that
 * LicensingHelper decodes natively, and "secondaryResponse" is the third-party license text stored
 * next to it. The class is package-private and is only read through its two getters.
 */
package com.zenvonix.faceoff.liveness.licensing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class LicenseResponse {

    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("secondaryResponse")
    @Expose
    private String secondaryResponse;

    public String getResponse() {
        return response;
    }

    public String getSecondaryResponse() {
        return secondaryResponse;
    }

}
