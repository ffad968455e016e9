/*
 * Applies the Cairo fonts to an AlertDialog when it is shown, which is when its message view and
 * buttons can be looked up. The fragment supplies the Context for loading the fonts. The dialog is
 * held as a field rather than read from the DialogInterface argument.
 */
package me.galnolix.vidvlivenesssdk;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

class DialogFontListener3 implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final IdentityCheckFragment fragment;

    DialogFontListener3(IdentityCheckFragment fragment, AlertDialog alertDialog) {
        this.fragment = fragment;
        this.dialog = alertDialog;
    }

    public void onShow(DialogInterface dialog) {
        ((TextView) this.dialog.findViewById(android.R.id.message)).setTypeface(ResourcesCompat.getFont(this.fragment.getContext(), R.font.cairo_regular));
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(ResourcesCompat.getFont(this.fragment.getContext(), R.font.cairo_semibold));
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(ResourcesCompat.getFont(this.fragment.getContext(), R.font.cairo_semibold));
    }
}
