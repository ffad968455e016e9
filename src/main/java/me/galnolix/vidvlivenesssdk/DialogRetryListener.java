/*
 * Dialog button handler that ignores which button fired and always calls LivenessScreen.retry().
 */
package me.galnolix.vidvlivenesssdk;

import android.content.DialogInterface;

class DialogRetryListener implements DialogInterface.OnClickListener {
    final LivenessScreen owner;

    DialogRetryListener(LivenessScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.retry();
    }
}
