/*
 * Shows a full-screen help dialog with a transparent window background and one continue button.
 * The button reports a NEXT action to FourFUIIntegrationWrapper and then closes the dialog. setup
 * must run before show().
 */
package com.drateria.sdk.fourf.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.drateria.sdk.fourf.FourFUIIntegrationWrapper;
import com.drateria.sdk.fourf.FourFUIInterface;

public class HelpDialog extends Dialog {

    public HelpDialog(@NonNull Context context, int defStyleAttr) {
        super(context, defStyleAttr);
    }

    public void setup() {
        // The no-title feature must be requested before setContentView, or the window throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.drateria_fourf_dialog_help);

        Button btn_continue = getWindow().getDecorView().findViewById(R.id.btn_continue);

        // NEXT is reported before dismiss, so the action is delivered even though the dialog then
        // closes.
        btn_continue.setOnClickListener( view -> {
            FourFUIIntegrationWrapper.handledBlockingUIInstruction(FourFUIInterface.UserAction.NEXT);
            HelpDialog.this.dismiss();
        });
    }
}
