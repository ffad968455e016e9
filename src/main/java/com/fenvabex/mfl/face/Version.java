package com.fenvabex.mfl.face;

import androidx.annotation.Keep;

/** The SDK's version and the expiry date of the secret key it was set up with. */
@Keep
public class Version {
    private final int major;
    private final int minor;
    private final int patch;
    private final String expiryDate;

    /**
     * expiryDate is the secret key's expiry; SDK.getVersion passes it as empty before a key is
     * set.
     */
    public Version(int major, int minor, int patch, String expiryDate) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.expiryDate = expiryDate;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
