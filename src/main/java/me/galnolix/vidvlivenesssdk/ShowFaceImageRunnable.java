/*
 * Shows the fragment's face image in the instruction view, first clearing any mirroring rotation
 * so the image appears unflipped.
 */
package me.galnolix.vidvlivenesssdk;

import android.view.View;

class ShowFaceImageRunnable implements Runnable {
    final InstructionTask owner;

    ShowFaceImageRunnable(InstructionTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.parent.fragment.instructionImage.setRotationY(0);
        owner.parent.fragment.instructionImage.setVisibility(View.VISIBLE);
        owner.parent.fragment.instructionImage.setImageResource(owner.parent.fragment.faceImageRes);
    }
}
