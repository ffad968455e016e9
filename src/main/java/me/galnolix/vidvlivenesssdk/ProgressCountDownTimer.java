/*
 * Countdown timer for a single trial. Each tick is posted to the UI thread as a TimerTickRunnable,
 * and when time runs out the timer spends one of the fragment's remaining trials.
 */
package me.galnolix.vidvlivenesssdk;

import android.os.CountDownTimer;

import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessConstants;

class ProgressCountDownTimer extends CountDownTimer {
    final IdentityCheckFragment owner;

    ProgressCountDownTimer(IdentityCheckFragment owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(final long l) {
        owner.getActivity().runOnUiThread(new TimerTickRunnable(this, l));
    }

    @Override
    public void onFinish() {
        owner.remainingTrials -= 1;
        // Example: with 2 trials left, expiry leaves 1, so the face progress resets to 0 and the
        // trial restarts with the timeout message. With 1 trial left, expiry leaves 0 and the
        // trials-exceeded error is raised with a final argument of 1.
        if (owner.remainingTrials > 0) {
            owner.faceProgress.setValueAnimated(0F);
            owner.restartWithMessage(owner.getString(R.string.vidv_liveness_time_out));
        } else {
            owner.errorMessage = owner.getString(R.string.vidv_liveness_exceeded_number_of_trials);
            owner.errorCode = VIDVLivenessConstants.VIDV_LIVENESS_ERROR_TRIALS_EXCEEDED;
            owner.handleError(owner.errorMessage, owner.errorCode, 1);
        }
    }
}
