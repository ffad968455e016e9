/*
 * Touch handler that reapplies the fragment's stored face progress value to its view and consumes
 * the event.
 */
package me.galnolix.vidvlivenesssdk;

import android.view.MotionEvent;
import android.view.View;

class ResetValueTouchListener implements View.OnTouchListener {
    final IdentityCheckFragment owner;

    ResetValueTouchListener(IdentityCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.faceProgress.setValue(owner.faceProgressValue);
        // Returning true consumes every touch, so the view's own touch handling never runs.
        return true;
    }
}
