/*
 * Handles the cancel button: stops the fragment's countdown timer if one exists, then asks the
 * fragment to cancel the liveness session.
 */
package me.galnolix.vidvlivenesssdk;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final IdentityCheckFragment owner;

    CancelClickListener(IdentityCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The null check covers a tap made before any timer was created.
        if (owner.countDownTimer != null) {
            owner.countDownTimer.cancel();
        }

        owner.cancelLiveness();
    }
}
