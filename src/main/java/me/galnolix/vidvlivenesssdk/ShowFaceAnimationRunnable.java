/*
 * Shows the fragment's current instruction image. When that image is the front-face picture, it
 * also reveals the six guide views and starts vertical animations on them. Fragment state is
 * reached through the instruction task's parent, and the loaded animations are stored back on the
 * fragment.
 */
package me.galnolix.vidvlivenesssdk;

import android.view.View;
import android.view.animation.AnimationUtils;

class ShowFaceAnimationRunnable implements Runnable {
    final InstructionTask owner;

    ShowFaceAnimationRunnable(InstructionTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The rotation is reset to 0 because ShowLookImageRunnable can leave the same image view
        // mirrored at 180 degrees.
        owner.parent.fragment.instructionImage.setRotationY(0);
        owner.parent.fragment.instructionImage.setVisibility(View.VISIBLE);
        owner.parent.fragment.instructionImage.setImageResource(owner.parent.fragment.instructionImageRes);

        if (owner.parent.fragment.instructionImageRes == R.mipmap.idv_face_front) {
            owner.parent.fragment.upDownGuide.setVisibility(View.VISIBLE);
            owner.parent.fragment.upDownGuidePair.setVisibility(View.VISIBLE);
            owner.parent.fragment.frontGuide.setVisibility(View.VISIBLE);
            owner.parent.fragment.frontGuidePair.setVisibility(View.VISIBLE);
            owner.parent.fragment.downUpGuidePair.setVisibility(View.VISIBLE);
            owner.parent.fragment.downUpGuide.setVisibility(View.VISIBLE);

            // setFillAfter(false) returns the guides to their layout position when each pass ends.
            owner.parent.fragment.upDownAnimation = AnimationUtils.loadAnimation(owner.parent.fragment.getActivity(), R.anim.idv_liveness_anim_up_down);
            owner.parent.fragment.upDownAnimation.setFillAfter(false);

            owner.parent.fragment.downUpAnimation = AnimationUtils.loadAnimation(owner.parent.fragment.getActivity(), R.anim.idv_liveness_anim_down_up);
            owner.parent.fragment.downUpAnimation.setFillAfter(false);

            // The same Animation instance drives both views of a pair: the up/down guides share
            // one instance and the down/up guides share the other.
            owner.parent.fragment.upDownGuide.startAnimation(owner.parent.fragment.upDownAnimation);
            owner.parent.fragment.upDownGuidePair.startAnimation(owner.parent.fragment.upDownAnimation);
            owner.parent.fragment.downUpGuide.startAnimation(owner.parent.fragment.downUpAnimation);
            owner.parent.fragment.downUpGuidePair.startAnimation(owner.parent.fragment.downUpAnimation);
        }
    }
}
