package com.drateria.sdk.fourf;

import com.drateria.sdk.fourf.camera.IFourFCamera;
import com.drateria.sdk.fourf.engine.FourFNativeEngine;

/**
 * The app's side of the native 4F engine: registers the camera and capture screen and starts an
 * enrolment, export or authentication with a JSON configuration.
 */
public final class FourFIntegrationWrapper {

    /** Licence states of the engine, in the order of its status codes. */
    public enum InitResult {Success, SuccessWithGrace, SuccessAlreadyInitted, InvalidLicence}

    /**
     * Result of bioMatch: whether the probe matched, plus a gallery value.
     */
    public static class BioMatchRes {
        public final boolean authorized;
        public final byte[] updatedGallery;

        public BioMatchRes(boolean authorized, byte[] updatedGallery) {
            this.authorized = authorized;
            this.updatedGallery = updatedGallery;
        }
    }

    /**
     * Static access only.
     */
    private FourFIntegrationWrapper() {
    }

    public static void registerPlatformLogger() {
        // Engine log lines appear under the tag "FourFEngine".
        FourFNativeEngine.setLogTag("FourFEngine");
    }

    public static void registerCamera(IFourFCamera camera) {
        FourFNativeEngine.setCamera(camera);
    }

    public static void registerGui(FourFUIWrapper gui) {
        FourFNativeEngine.setGui(gui);
    }

    /**
     * Enrolment, export and authentication all make the same engine call. Only the JSON
     * configuration decides which one runs.
     */
    public static void enroll(String config, ResponseCallbacks callbacks) {
        FourFNativeEngine.start(config, callbacks);
    }

    public static void doExport(String config, ResponseCallbacks callbacks) {
        FourFNativeEngine.start(config, callbacks);
    }

    public static void authenticate(String config, ResponseCallbacks callbacks) {
        FourFNativeEngine.start(config, callbacks);
    }

    public static BioMatchRes bioMatch(byte[] probe, byte[] gallery) {
        return new BioMatchRes(FourFNativeEngine.match(probe, gallery), new byte[0]);
    }
}
