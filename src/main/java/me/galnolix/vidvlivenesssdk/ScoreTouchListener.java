/*
 * Touch handler that reapplies the fragment's stored timer progress value to the timer progress
 * view and consumes each touch by returning true.
 */
package me.galnolix.vidvlivenesssdk;

import android.view.MotionEvent;
import android.view.View;

class ScoreTouchListener implements View.OnTouchListener {
    final IdentityCheckFragment owner;

    ScoreTouchListener(IdentityCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.timerProgress.setValue(owner.timerProgressValue);
        return true;
    }
}
