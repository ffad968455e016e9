package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/** A server answer as the client application passes it on: its body and HTTP status code. */
@Keep
public class EFRSDKResponseData {
    public final String data;
    public final int code;

    /**
     * initialize verifies only data; code is carried but not read there.
     */
    public EFRSDKResponseData(String data, int code) {
        this.data = data;
        this.code = code;
    }
}
