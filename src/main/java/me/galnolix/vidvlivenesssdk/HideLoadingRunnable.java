/*
 * Hides the fragment's loading overlay with INVISIBLE, so it keeps its layout space, then advances
 * the flow through startNextStep.
 */
package me.galnolix.vidvlivenesssdk;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final FragmentHolder holder;

    HideLoadingRunnable(FragmentHolder holder) {
        this.holder = holder;
    }

    public void run() {
        this.holder.owner.fragment.loadingOverlay.setVisibility(View.INVISIBLE);
        this.holder.owner.fragment.startNextStep();
    }
}
