/*
 * Hides the six up/down, front and down/up guide views of the fragment reached through the
 * instruction task's parent, then notifies the fragment through onGuidesHidden. It reverses the
 * guides that ShowFaceAnimationRunnable makes visible. Because it touches views, it has to run on
 * the UI thread.
 */
package me.galnolix.vidvlivenesssdk;

import android.view.View;

class HideFaceOverlayRunnable implements Runnable {
    final InstructionTask owner;

    HideFaceOverlayRunnable(InstructionTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.parent.fragment.upDownGuide.setVisibility(View.INVISIBLE);
        owner.parent.fragment.upDownGuidePair.setVisibility(View.INVISIBLE);
        owner.parent.fragment.frontGuide.setVisibility(View.INVISIBLE);
        owner.parent.fragment.frontGuidePair.setVisibility(View.INVISIBLE);
        owner.parent.fragment.downUpGuidePair.setVisibility(View.INVISIBLE);
        owner.parent.fragment.downUpGuide.setVisibility(View.INVISIBLE);
        owner.parent.fragment.onGuidesHidden();
    }
}
