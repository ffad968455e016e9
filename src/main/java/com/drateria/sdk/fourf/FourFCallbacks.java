package com.drateria.sdk.fourf;

/**
 * Engine callbacks that run one command on success (with the outputs) and another on failure
 * (with the {@link ResponseCallbacks.FailureCallbackReason}).
 */
public class FourFCallbacks implements ResponseCallbacks {

    /**
     * result is a byte[][] on success and a FailureCallbackReason on failure, so implementations
     * must cast it.
     */
    public interface Command {
        void execute(Object result, int code);
    }

    private final Command success;
    private final Command failure;

    public FourFCallbacks(Command success, Command failure) {
        this.success = success;
        this.failure = failure;
    }

    @Override
    public void onSuccess(byte[][] outputs, int code) {
        success.execute(outputs, code);
    }

    @Override
    public void onFailure(FailureCallbackReason reason, int code) {
        // The engine's code is passed on unchanged.
        failure.execute(reason, code);
    }
}
