/*
 * Handles the exit button of LivenessErrorDialogFragment: it dismisses the dialog, then sends the
 * dialog's stored errorCode to its callback, which must be set before the click.
 */
package me.galnolix.vidvlivenesssdk;

import android.content.DialogInterface;

class ErrorDialogExitListener implements DialogInterface.OnClickListener {
    final LivenessErrorDialogFragment dialog;

    ErrorDialogExitListener(LivenessErrorDialogFragment dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        this.dialog.callback.onStepChanged(this.dialog.errorCode);
    }
}
