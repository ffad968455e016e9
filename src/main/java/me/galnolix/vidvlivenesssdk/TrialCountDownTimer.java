/*
 * Timer that does nothing on ticks and, on expiry, spends one of the fragment's remaining trials.
 */
package me.galnolix.vidvlivenesssdk;

import android.os.CountDownTimer;

import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessConstants;

class TrialCountDownTimer extends CountDownTimer {
    final IdentityCheckFragment owner;

    TrialCountDownTimer(IdentityCheckFragment owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long l) {}

    @Override
    public void onFinish() {
        owner.remainingTrials -= 1;
        // Example: with 3 trials left, expiry leaves 2 and a new trial starts at once. When the
        // count drops to 0 or below, the trials-exceeded error is set and passed to handleError
        // with a final argument of 1.
        if (owner.remainingTrials > 0) {
            owner.startTrial();
        } else {
            owner.errorCode = VIDVLivenessConstants.VIDV_LIVENESS_ERROR_TRIALS_EXCEEDED;
            owner.errorMessage = owner.getString(R.string.vidv_liveness_exceeded_number_of_trials);
            owner.handleError(owner.errorMessage, owner.errorCode, 1);
        }
    }
}
