package me.galnolix.vidvlivenesssdk.sdk;

/** The user left the flow at the given step. */
public class UserExit extends VIDVLivenessResponse {
    /**
     * The step the user left at, as the screens number it.
     */
    public final int step;
    public final VIDVLivenessResult vidvLivenessResult;

    public UserExit(int step, VIDVLivenessResult vidvLivenessResult) {
        this.step = step;
        this.vidvLivenessResult = vidvLivenessResult;
    }
}
