/*
 * Marks a completed step: it shows the fragment's step feedback, vibrates for 200 ms, then
 * advances the face progress by its step with animation.
 */
package me.galnolix.vidvlivenesssdk;

import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.VibrationEffect;
import android.os.Vibrator;

class VibrateRunnable implements Runnable {
    final IdentityCheckFragment owner;

    VibrateRunnable(IdentityCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showStepFeedback(owner.stepFeedback);

        Vibrator vibrator = (Vibrator) owner.getActivity().getSystemService(FaceWrapper.decodeString(""));
        // VibrationEffect exists only from Android O onward, so older versions fall back to the
        // deprecated duration-only call.
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //noinspection deprecation
            vibrator.vibrate(200);
        }

        // The value accumulates across steps; for example, a step of 25 after two completed steps
        // gives 50.
        owner.faceProgressValue += owner.faceProgressStep;
        owner.faceProgress.setValueAnimated(owner.faceProgressValue);
    }
}
