/*
 * Runs the guidance screen shown before a capture. setUpFourFInstructions styles the window from
 * FaceoffCustomization, picks the instruction text and looping animation by capture mode, and
 * wires the buttons. Next hides the fragment's overlay, reports NEXT and dismisses. Cancel and the
 * back key both go through cancel(), so one listener reports CANCEL. The MediaPlayer field is the
 * only shared state: it is created when the animation surface becomes available and released
 * either when the surface is destroyed or in onStop.
 */
package com.drateria.sdk.fourf.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.drateria.sdk.fourf.FourFUIIntegrationWrapper;
import com.drateria.sdk.fourf.FourFUIInterface;

public class InstructionalDialog extends Dialog {
    /**
     * Null until the animation surface is ready, and null again after destroy_media_player.
     */
    private MediaPlayer instructionMediaPlayer;

    public InstructionalDialog(@NonNull Context context, int defStyleAttr) {
        super(context, defStyleAttr);
    }

    /**
     * Stops, resets and releases the player, then drops the reference. The null check lets onStop
     * and surface destruction both call this, in either order, without failing on the second call.
     */
    private void destroy_media_player() {
        if (instructionMediaPlayer != null) {
            instructionMediaPlayer.stop();
            instructionMediaPlayer.reset();
            instructionMediaPlayer.release();
            instructionMediaPlayer = null;
        }
    }

    @Override
    public void onStop() {
        // Releasing here ends playback as soon as the dialog stops, whichever of this and the
        // surface callback runs first.
        destroy_media_player();
        super.onStop();
    }

    /**
     * Method responsible for setting up FourF guidance screen and customization
     * @param fourfFragment which is a 4F UI fragment which is necessary
     *                      to play correct instruction animation
     * @param capture_mode which is current capture mode
     */
    public void setUpFourFInstructions(FourFUIFragment fourfFragment,
                                       FourFUIInterface.captureMode capture_mode) {
        // Nothing may add content before this call, so the window flags and setContentView follow
        // it. The transparent background leaves only the layout itself visible.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.drateria_fourf_instructions_fragment);

        // This is the single exit for cancellation. The back key (enabled by setCancelable(true)
        // at the end) and the cancel button both call cancel(), which runs this listener to report
        // CANCEL.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                FourFUIIntegrationWrapper.handledBlockingUIInstruction(FourFUIInterface.UserAction.CANCEL);
                InstructionalDialog.this.dismiss();
            }
        });

        TextView textViewTopBar = getWindow().getDecorView().findViewById(R.id.topText);
        textViewTopBar.setTextColor(FaceoffCustomization.getAppBarTextColor());
        textViewTopBar.setText(FaceoffCustomization.getGuidanceScreenAppBarTitle());
        RelativeLayout topBarLayout = getWindow().getDecorView().findViewById(R.id.rl_top);
        ImageView topBarImage = getWindow().getDecorView().findViewById(R.id.rl_top_image);
        // A background image resource of 0 means none is set. The bar then falls back to a solid
        // colour, and the image view is hidden but keeps its space.
        if(FaceoffCustomization.getAppBarBackgroundImage() == 0) {
            topBarImage.setVisibility(View.INVISIBLE);
            topBarLayout.setBackgroundColor(FaceoffCustomization.getAppBarColor());
        } else {
            topBarImage.setVisibility(View.VISIBLE);
            topBarImage.setBackground(ContextCompat.getDrawable(getContext(), FaceoffCustomization.getAppBarBackgroundImage()));
        }
        RelativeLayout mainLayout = getWindow().getDecorView().findViewById(R.id.fourf_instruction_fragment);
        mainLayout.setBackgroundColor(FaceoffCustomization.getGuidanceScreenBackgroundColor());
        Button button_next = getWindow().getDecorView().findViewById(R.id.button_next);
        Button button_cancel = getWindow().getDecorView().findViewById(R.id.button_Cancel);
        TextView tv_instructions = getWindow().getDecorView().findViewById(R.id.tv_instructions);
        tv_instructions.setTextColor(FaceoffCustomization.getGuidanceScreenInstructionTextColor());
        // SRC_ATOP tints the back arrow with the icon colour while keeping the drawable's own
        // alpha shape.
        Drawable dr = ContextCompat.getDrawable(getContext(),R.drawable.veridiumuid_fourf_backarrow);
        dr.setColorFilter(FaceoffCustomization.getIconsColor(), PorterDuff.Mode.SRC_ATOP);
        button_cancel.setBackground(dr);


        button_cancel.setOnClickListener(view -> InstructionalDialog.this.cancel());

        button_next.setTextColor(FaceoffCustomization.getGuidanceScreenButtonTextColor());
        // Eight radii of 100 px (an x and a y for each corner) give a pill-shaped button. The fill
        // colour comes from the shape's paint.
        RoundRectShape rr=new RoundRectShape(new float[] { 100, 100, 100, 100, 100, 100, 100, 100 },
                null, null);
        ShapeDrawable sd= new ShapeDrawable(rr);
        sd.getPaint().setColor(FaceoffCustomization.getGuidanceScreenButtonColor());
        button_next.setBackground(sd);
        // Full-width mode stretches the button across the bottom with 30 px side and bottom
        // margins and rebuilds the background with a 10 px corner radius.
        if(FaceoffCustomization.isFullWidthButtons()) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.setMargins(30, 0, 30, 30);
            button_next.setLayoutParams(lp);
            rr = new RoundRectShape(new float[]{10, 10, 10, 10, 10, 10, 10, 10},
                    null, null);
            sd= new ShapeDrawable(rr);
            sd.getPaint().setColor(FaceoffCustomization.getGuidanceScreenButtonColor());
            button_next.setBackground(sd);
        }
        button_next.setText(FaceoffCustomization.getGuidanceScreenButtonText());

        // fourfFragment must have a non-null screen_overlay here, or the click throws before NEXT
        // is reported.
        button_next.setOnClickListener( view -> {
            fourfFragment.screen_overlay.setVisibility(View.INVISIBLE);
            FourFUIIntegrationWrapper.handledBlockingUIInstruction(FourFUIInterface.UserAction.NEXT);
            InstructionalDialog.this.dismiss();
        }

        );

        ImageView iv_fingers_together = getWindow().getDecorView().findViewById(R.id.iv_fingers_together);
        // An instruction image of 0 means no custom image, so the bundled fingers-together
        // drawable is shown.
        if(FaceoffCustomization.getGuidanceScreenInstructionImage() == 0)
            iv_fingers_together.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.drateria_fourf_fingers_together));
        else
            iv_fingers_together.setBackground(ContextCompat.getDrawable(getContext(), FaceoffCustomization.getGuidanceScreenInstructionImage()));

        // anim_res_id is final so the surface listener below can capture it. For example, Thumb
        // selects the thumb animation and text and hides the fingers-together image. Any mode
        // other than Thumb or Finger falls back to the Hand resources. In every case a non-null
        // custom instruction text replaces the mode's default string.
        final int anim_res_id;
        switch (capture_mode)
        {
            case Hand:
                anim_res_id = R.raw.drateria_fourf_animation_fourf;
                if(FaceoffCustomization.getGuidanceScreenInstructionText() == null)
                    tv_instructions.setText(R.string.drateria_fourf_instruction_text_fourf);
                else
                    tv_instructions.setText(FaceoffCustomization.getGuidanceScreenInstructionText());
                break;

            case Thumb:
                anim_res_id = R.raw.drateria_fourf_animation_thumb;
                if(FaceoffCustomization.getGuidanceScreenInstructionText() == null)
                    tv_instructions.setText(R.string.drateria_fourf_instruction_text_thumb);
                else
                    tv_instructions.setText(FaceoffCustomization.getGuidanceScreenInstructionText());
                iv_fingers_together.setVisibility(View.GONE);
                break;

            case Finger:
                anim_res_id = R.raw.drateria_fourf_animation_finger;
                if(FaceoffCustomization.getGuidanceScreenInstructionText() == null)
                    tv_instructions.setText(R.string.drateria_fourf_instruction_text_finger);
                else
                    tv_instructions.setText(FaceoffCustomization.getGuidanceScreenInstructionText());
                iv_fingers_together.setVisibility(View.GONE);
                break;
            default:
                anim_res_id = R.raw.drateria_fourf_animation_fourf;
                if(FaceoffCustomization.getGuidanceScreenInstructionText() == null)
                    tv_instructions.setText(R.string.drateria_fourf_instruction_text_fourf);
                else
                    tv_instructions.setText(FaceoffCustomization.getGuidanceScreenInstructionText());
                break;
        }

       ((TextureView) (getWindow().getDecorView().findViewById(R.id.instructional_animation))).setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // Any earlier player is released first, so if the surface becomes available again only
            // one player exists.
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                try {
                    destroy_media_player();
                    // A custom animation of 0 means none is set, so the mode's animation plays.
                    // For example, Finger with no custom animation plays the finger animation.
                    if(FaceoffCustomization.getGuidanceScreenAnimation() == 0)
                        instructionMediaPlayer = MediaPlayer.create(fourfFragment.getContext(), anim_res_id);
                    else
                        instructionMediaPlayer = MediaPlayer.create(fourfFragment.getContext(), FaceoffCustomization.getGuidanceScreenAnimation());
                    instructionMediaPlayer.setSurface(new Surface(surfaceTexture));
                    // Looping keeps the animation running while the dialog is open.
                    // Scale-to-fit-with-cropping fills the view without distorting the video.
                    instructionMediaPlayer.setLooping(true);
                    instructionMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    // MediaPlayer.create returns an already prepared player, so playback starts here.
                    instructionMediaPlayer.start();
                } catch (Exception ex) {
                    // Any failure, including a null player from MediaPlayer.create, is only
                    // logged, and the dialog stays usable without the animation.
                    System.err.println("Error playing intro video: " + ex.getMessage());
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Releasing here keeps any player from outliving the surface it renders into.
                destroy_media_player();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
       // Custom fonts are applied only when all three weights are set (non-zero); otherwise these
       // three views keep the layout's fonts.
       if(FaceoffCustomization.getCustomFontBold() != 0 && FaceoffCustomization.getCustomFontSemiBold() != 0 &&
               FaceoffCustomization.getCustomFontRegular() != 0) {

           FaceoffCustomization.changeTextFont(tv_instructions, getContext(), FaceoffCustomization.getCustomFontSemiBold());
           FaceoffCustomization.changeTextFont(textViewTopBar, getContext(), FaceoffCustomization.getCustomFontBold());
           FaceoffCustomization.changeButtonFont(button_next, getContext(), FaceoffCustomization.getCustomFontBold());
       }

        getWindow().getAttributes().windowAnimations = R.style.Theme_AppCompat_Dialog;
        setCancelable(true);
    }

}
