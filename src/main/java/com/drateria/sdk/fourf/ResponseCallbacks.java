package com.drateria.sdk.fourf;

/**
 * How the 4F engine ends a capture: success with its outputs (byte[][]), or a failure reason.
 */
public interface ResponseCallbacks {

    enum FailureCallbackReason {
        EXCEPTION("The capture failed with an internal error"),
        BAD_CONFIG("The capture configuration is invalid"),
        LIVENESS("The liveness check failed"),
        MISMATCH("The captured prints do not match"),
        TIMEOUT("The capture timed out"),
        CANCEL("The capture was cancelled");

        private final String message;

        FailureCallbackReason(String message) {
            this.message = message;
        }

        /**
         * Fixed English text for each reason, the same on every call.
         */
        public String toMessage() {
            return message;
        }
    }

    /**
     * outputs holds one byte array per engine output. code is passed through from the engine.
     */
    void onSuccess(byte[][] outputs, int code);

    void onFailure(FailureCallbackReason reason, int code);
}
