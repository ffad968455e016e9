/*
 * Builds the error dialog for the liveness flow: an AlertDialog with a sorry title, a message
 * taken from the fragment arguments or a generic fallback, and a single exit button. Pressing exit
 * goes through ErrorDialogExitListener, which dismisses the dialog and passes errorCode to
 * callback. The callback is read from the static HostLivenessActivity.stepListener each time the
 * dialog is created.
 */
package me.galnolix.vidvlivenesssdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessAssetsModel;
import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessConstants;
import me.galnolix.vidvlivenesssdk.utils.LocaleUtils;

public class LivenessErrorDialogFragment extends AppCompatDialogFragment  {
    /**
     * Package-visible so that ErrorDialogExitListener can read it together with errorCode.
     */
    StepListener callback;

    private VIDVLivenessAssetsModel assetsModel;
    private String errorMessage;
    int errorCode;

    @Override
    public void onAttach(@NonNull Context context) {
        // The base class is attached with the context returned by LocaleUtils.onAttach instead of
        // the raw one.
        super.onAttach(LocaleUtils.onAttach(context));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.vidv_liveness_AlertDialogTheme);
        // With no arguments the code falls back to VIDV_LIVENESS_ERROR_SERVER_ERROR.
        if(getArguments() != null){
            errorCode = getArguments().getInt(FaceWrapper.decodeString(""));
        }
        else{
            errorCode = VIDVLivenessConstants.VIDV_LIVENESS_ERROR_SERVER_ERROR;
        }
        if(getArguments() != null){
            // A null message and an empty message both fall back to the generic error string, so a
            // blank argument does not produce a blank dialog body.
            if(getArguments().getString(FaceWrapper.decodeString("")) == null
                || getArguments().getString(FaceWrapper.decodeString("")).equals("")){
                errorMessage = getString(R.string.vidv_liveness_generic_error);
            }
            else{
                errorMessage = getArguments().getString(FaceWrapper.decodeString(""));
            }
            errorCode = getArguments().getInt(FaceWrapper.decodeString(""));
        }
        else{
            errorMessage = getString(R.string.vidv_liveness_generic_error);
            errorCode = VIDVLivenessConstants.VIDV_LIVENESS_ERROR_SERVER_ERROR;
        }
        builder
                .setTitle(R.string.vidv_liveness_sorry)
                .setMessage(errorMessage);
        // Read at creation time, so whichever listener HostLivenessActivity holds at that moment
        // receives the exit event.
        callback = HostLivenessActivity.stepListener;

        // A single negative button is the only way out that this builder adds.
        builder.setNegativeButton(R.string.vidv_liveness_exit,new ErrorDialogExitListener(this));


        AlertDialog dialog = builder.create();

        // Font styling is applied when the dialog is shown, through DialogFontListener.
        dialog.setOnShowListener(new DialogFontListener(this, dialog));

        return dialog;
    }

    public void setAssetsModel(VIDVLivenessAssetsModel assets) { this.assetsModel = assets; }
}
