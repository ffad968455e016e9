package me.galnolix.vidvlivenesssdk;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/** A liveness screen with its error dialog: Retry (DialogRetryListener) and Exit (OwnerClickListener). */
public abstract class LivenessScreen extends Fragment {
    /**
     * The error dialog whose buttons lead to retry() and onDialogButtonClicked().
     */
    AlertDialog alertDialog;

    /** Retry of the error dialog. */
    abstract void retry();

    /** Exit of the error dialog. */
    abstract void onDialogButtonClicked();
}
