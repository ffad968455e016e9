package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/** The client's secret key: its code, value and expiry date. */
@Keep
public class SecretKey {
    public final long code;
    /**
     * The array is kept as given, so later changes by the caller show here.
     */
    public final byte[] value;
    public final String expiry;

    public SecretKey(long code, byte[] value, String expiry) {
        this.code = code;
        this.value = value;
        this.expiry = expiry;
    }
}
