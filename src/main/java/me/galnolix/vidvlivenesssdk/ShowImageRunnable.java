/*
 * Shows the current step's guide image (stepGuideImage rather than defaultGuideImage) on the
 * fragment's guide view, clears any Y rotation and makes the view visible.
 */
package me.galnolix.vidvlivenesssdk;

import android.view.View;

class ShowImageRunnable implements Runnable {
    final FragmentHolder holder;

    ShowImageRunnable(FragmentHolder holder) {
        this.holder = holder;
    }

    public void run() {
        this.holder.owner.fragment.guideImage.setImageResource(this.holder.owner.fragment.stepGuideImage);
        this.holder.owner.fragment.guideImage.setRotationY(0.0f);
        this.holder.owner.fragment.guideImage.setVisibility(View.VISIBLE);
    }
}
