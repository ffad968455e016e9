/*
 * Gives the same font styling as DialogFontListener, but reads the dialog from LivenessScreen's
 * alertDialog field when the dialog is shown. That field must therefore already hold the shown
 * dialog when show() fires. The message text gets regular weight and both buttons get semibold.
 */
package me.galnolix.vidvlivenesssdk;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

class DialogFontListener2 implements DialogInterface.OnShowListener {
    final LivenessScreen owner;

    DialogFontListener2(LivenessScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ((TextView) owner.alertDialog.findViewById(android.R.id.message)).setTypeface(
                ResourcesCompat.getFont(owner.getContext(),
                        R.font.cairo_regular));
        owner.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(ResourcesCompat.getFont(owner.getContext(),
                R.font.cairo_semibold));
        owner.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(ResourcesCompat.getFont(owner.getContext(),
                R.font.cairo_semibold));
    }
}
