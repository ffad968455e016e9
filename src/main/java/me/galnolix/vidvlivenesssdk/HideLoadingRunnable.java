package me.galnolix.vidvlivenesssdk;

class HideLoadingRunnable implements Runnable {
    final FragmentHolder holder;

    HideLoadingRunnable(FragmentHolder holder) {
        this.holder = holder;
    }

    public void run() {
        this.holder.owner.fragment.loadingOverlay.setVisibility(4);
        this.holder.owner.fragment.startNextStep();
    }
}
