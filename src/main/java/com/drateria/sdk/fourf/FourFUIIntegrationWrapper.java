package com.drateria.sdk.fourf;

import com.drateria.sdk.fourf.engine.FourFNativeEngine;

/**
 * The capture screen's requests to the running 4F engine.
 */
public final class FourFUIIntegrationWrapper {
    private FourFUIIntegrationWrapper() {
    }

    public static void requestCancel() {
        FourFNativeEngine.cancel();
    }

    public static void requestSwitchHand() {
        FourFNativeEngine.switchHand();
    }

    public static void requestHelp() {
        // Help and instructions use the same blocking-screen path as the engine's own blocking
        // instructions.
        FourFNativeEngine.showBlocking(FourFUIInterface.blockingUIInstruction.DISPLAY_HELP);
    }

    public static void requestInstructions() {
        FourFNativeEngine.showBlocking(FourFUIInterface.blockingUIInstruction.DISPLAY_INSTRUCTIONS);
    }

    public static void requestForceCapture() {
        FourFNativeEngine.forceCapture();
    }

    /**
     * Reports the user's NEXT or CANCEL on a blocking screen back to the engine.
     */
    public static void handledBlockingUIInstruction(FourFUIInterface.UserAction action) {
        FourFNativeEngine.blockingHandled(action);
    }
}
