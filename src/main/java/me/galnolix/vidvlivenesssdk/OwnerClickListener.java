/*
 * Sends any dialog button click to onDialogButtonClicked on the stored LivenessScreen, whichever
 * button or dialog raised it.
 */
package me.galnolix.vidvlivenesssdk;

import android.content.DialogInterface;

class OwnerClickListener implements DialogInterface.OnClickListener {
    final LivenessScreen owner;

    OwnerClickListener(LivenessScreen owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.onDialogButtonClicked();
    }
}
