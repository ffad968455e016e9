/*
 * Applies one countdown tick on the UI thread: it advances the fragment's timer progress by its
 * step and shows the whole seconds left.
 */
package me.galnolix.vidvlivenesssdk;

class TimerTickRunnable implements Runnable {
    final ProgressCountDownTimer outer;
    final long millis;

    TimerTickRunnable(ProgressCountDownTimer outer, long millis) {
        this.outer = outer;
        this.millis = millis;
    }

    @Override
    public void run() {
        outer.owner.timerProgressValue += outer.owner.timerProgressStep;
        outer.owner.timerProgress.setValue(outer.owner.timerProgressValue);
        // Integer division truncates, so 4999 ms remaining displays as 4.
        outer.owner.secondsLeft = (int) (millis / 1000);
        outer.owner.timerText.setText(String.valueOf(outer.owner.secondsLeft));
    }
}
