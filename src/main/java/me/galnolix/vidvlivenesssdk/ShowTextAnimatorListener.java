/*
 * Runs when an exit animation on the instruction container ends. It slides the container back to
 * its resting position over 700 ms, fades it to full opacity, and swaps in the new instruction
 * text.
 */
package me.galnolix.vidvlivenesssdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowTextAnimatorListener extends AnimatorListenerAdapter {
    final IdentityCheckFragment owner;

    final String text;

    ShowTextAnimatorListener(IdentityCheckFragment owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Clearing the listener keeps this handler from firing again when the return animation
        // ends.
        owner.instructionContainer.animate()
                .translationY(0)
                .setDuration(700)
                .alpha(1)
                .setListener(null);
        owner.instructionText.setText(text);
    }
}
