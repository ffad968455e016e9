/*
 * Dialog button handler that closes the dialog, then ends the fragment with result code 0 and an
 * empty message.
 */
package me.galnolix.vidvlivenesssdk;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final IdentityCheckFragment owner;

    DismissDialogClickListener(IdentityCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.finishWithResult(0, "");
    }
}
