/*
 * Applies Cairo fonts once an AlertDialog is shown: regular weight for the message text and
 * semibold for the positive and negative buttons. This has to happen on show, because AlertDialog
 * returns its buttons and message view only after the dialog has been created.
 */
package me.galnolix.vidvlivenesssdk;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

class DialogFontListener implements DialogInterface.OnShowListener {
    final LivenessErrorDialogFragment owner;

    /**
     * This stored reference is the dialog that gets restyled; the dialog passed to onShow is not
     * used.
     */
    final AlertDialog dialog;

    DialogFontListener(LivenessErrorDialogFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ((TextView) this.dialog.findViewById(android.R.id.message)).setTypeface(
                ResourcesCompat.getFont(owner.getContext(),
                        R.font.cairo_regular));
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(ResourcesCompat.getFont(owner.getContext(),
                R.font.cairo_semibold));
        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(ResourcesCompat.getFont(owner.getContext(),
                R.font.cairo_semibold));
    }
}
