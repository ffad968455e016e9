package com.drateria.sdk.fourf;

public final class FourFInterface {
    /**
     * The public version string of the 4F component.
     */
    public static final String PUBLIC_VERSION = "5.16.0";

    private FourFInterface() {
    }
}
