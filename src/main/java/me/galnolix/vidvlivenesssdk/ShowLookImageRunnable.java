/*
 * Shows the fragment's look-direction image and the look arrow, then starts a to-left animation on
 * the arrow and stores that animation on the fragment.
 */
package me.galnolix.vidvlivenesssdk;

import android.view.View;
import android.view.animation.AnimationUtils;

class ShowLookImageRunnable implements Runnable {
    final InstructionTask owner;

    ShowLookImageRunnable(InstructionTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.parent.fragment.instructionImage.setImageResource(owner.parent.fragment.lookImageRes);

        // Only the look-right image is mirrored, since rotating 180 degrees about the Y axis flips
        // it horizontally. Other images keep whatever rotation the view already had.
        if (owner.parent.fragment.lookImageRes == R.mipmap.idv_look_right) {
            owner.parent.fragment.instructionImage.setRotationY(180);
        }

        owner.parent.fragment.instructionImage.setVisibility(View.VISIBLE);
        owner.parent.fragment.lookArrow.setVisibility(View.VISIBLE);

        owner.parent.fragment.toLeftAnimation = AnimationUtils.loadAnimation(owner.parent.fragment.getActivity(), R.anim.idv_liveness_anim_to_left);
        owner.parent.fragment.toLeftAnimation.setFillAfter(false);

        owner.parent.fragment.lookArrow.startAnimation(owner.parent.fragment.toLeftAnimation);
    }
}
