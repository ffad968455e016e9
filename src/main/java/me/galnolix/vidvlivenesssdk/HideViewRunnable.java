package me.galnolix.vidvlivenesssdk;

class HideViewRunnable implements Runnable {
    final FragmentHolder holder;

    HideViewRunnable(FragmentHolder holder) {
        this.holder = holder;
    }

    public void run() {
        this.holder.owner.fragment.instructionOverlay.setVisibility(4);
        this.holder.owner.fragment.startNextStep();
    }
}
