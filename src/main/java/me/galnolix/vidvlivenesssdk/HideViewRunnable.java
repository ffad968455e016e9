/*
 * Makes the fragment's instruction overlay INVISIBLE, so it keeps its layout space, then calls
 * startNextStep on the fragment reached through holder.owner.
 */
package me.galnolix.vidvlivenesssdk;

import android.view.View;

class HideViewRunnable implements Runnable {
    final FragmentHolder holder;

    HideViewRunnable(FragmentHolder holder) {
        this.holder = holder;
    }

    public void run() {
        this.holder.owner.fragment.instructionOverlay.setVisibility(View.INVISIBLE);
        this.holder.owner.fragment.startNextStep();
    }
}
