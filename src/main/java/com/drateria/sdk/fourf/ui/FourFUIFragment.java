/*
 * Runs the camera capture screen as an Android fragment. It inflates and binds a layout, then
 * reacts to the capture engine through the FourFUIInterface methods: configureUI zooms the preview
 * and places the hint overlay for each new target, handleUIInstruction and
 * displayRealTimeInformation update the meter, instruction text and ROI blobs, and dismiss and
 * handleBlockingUIInstruction show modal message dialogs. User actions go back as static
 * FourFUIIntegrationWrapper requests. onReady must hand over the listener before onStart checks
 * the camera permission, and initView must run before the callbacks that use its views, dialogs
 * and mainHandler; ROI drawing waits until surfaceCreated.
 */
package com.drateria.sdk.fourf.ui;

import static com.drateria.sdk.fourf.ui.FaceoffCustomization.*;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.drateria.sdk.fourf.FourFUIIntegrationWrapper;
import com.drateria.sdk.fourf.FourFUIInterface;
import com.drateria.sdk.fourf.SupportDefinition;
import com.drateria.sdk.fourf.UICustomization;
import com.drateria.sdk.fourf.onFourFFragmentReadyListener;
import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

/**
 * Fragment that is also the SurfaceHolder callback for the transparent ROI SurfaceView that
 * initView stacks over the camera preview, so it learns when that surface can be drawn on.
 */
public class FourFUIFragment extends Fragment implements FourFUIInterface, SurfaceHolder.Callback {
    private static final String LOGTAG = "FourFUIFragment";

    /**
     * Set in initView and replaced by surfaceCreated and surfaceChanged. clear_rois dereferences
     * it with no null check, so configureUI and onImageRejection depend on initView having run;
     * configureUI catches the resulting exception and cancels the capture.
     */
    private SurfaceHolder roisSurfaceHolder;
    /**
     * Supplied through onReady and cleared to null once readiness, or an initView failure, has
     * been reported. onStart only runs the permission check while it is non-null, so a ready
     * notification fires at most once per onReady call.
     */
    private onFourFFragmentReadyListener mOnFourFFragmentReadyListener;

    /**
     * Capture mode from the latest configureUI call. It picks the hint drawable and zoom rule
     * there, decides whether handleUIInstruction touches iv_indicator, and is passed to the
     * instruction and help dialogs. It stays null until the first configureUI.
     */
    protected captureMode mCaptureMode;

    //UI LAYOUT VIEWS
    private AspectRatioSafeFrameLayout cameraLayout;                //the surface we display the camera previews on
    protected TextView instruction_text;                            //the text where we will display instructions instead of audio
    /**
     * Arrow that slides along the left meter. It only moves while it is the chosen arrow, which
     * setMeter decides from the hand being captured.
     */
    protected ImageView iv_arrowLeft;
    protected RelativeLayout rl_meterLeft;                          //relative layout to add meters via layout
    protected TextView tv_tooFarLeft;                               //"too far" label
    protected TextView tv_tooCloseLeft;                             //"too close" label

    protected ImageView iv_arrowRight;
    protected RelativeLayout rl_meterRight;                         //relative layout to add meters via layout
    protected TextView tv_tooFarRight;                              //"too far" label
    protected TextView tv_tooCloseRight;                            //"too close" label

    private ImageView iv_focus_icon;                                //the image used to show focusing while capturing
    protected ImageView iv_img_finger_hint;                         //the imageview in which the finger will be shown
    private RelativeLayout rl_topBar;                               //top bar we display where we allow users to close the fragment

    protected ToggleButton btn_toggle_force_capture;                //user force capture
    private RelativeLayout rl_handInfo;                             //relative layout wrapper for left/right hand info
    private TextView tv_handInfo;                                   //hand information text view

    protected ImageView iv_indicator;                               //imageview to display which digit we are printing
    protected TextView tv_indicator;                                //textview to display which digit we are printing

    //layout variables
    protected ImageView iv_arrowChosen;                             //store the chosen arrow
    /**
     * Its height scales the arrow offset in displayRealTimeInformation, so it must be the
     * container matching iv_arrowChosen; setMeter always reassigns both together.
     */
    protected RelativeLayout rl_meterChosen;                        //store the chosen meter
    protected TextView tv_tooCloseChosen;                           //store the chosen left or right tooclose
    protected TextView tv_tooFarChosen;                             //store the chosen left or right tooFar
    /**
     * Made visible in initView. It is hidden on the first configureUI unless the instruction
     * screen is requested, and also when an instruction or help dialog cannot be shown.
     */
    public RelativeLayout screen_overlay;                           //overlay used to hide the whole UI
    /**
     * Shown only when configureUI receives hideMiddleFingers true. A click sends requestSwitchHand
     * to the wrapper.
     */
    protected LayoutSwitchHand l_switch_hand;                       //the button image used to trigger switchhand
    protected Button iv_close;                                      //the button image used to trigger close
    protected ImageView iv_help;                                    //the button image used to trigger help
    private ImageView rl_top_image;                                 //bar image used to override bar color customisation and background image
    private TextView top_text;                                      //label located in the top bar

    //fingerprint dialogs
    private Dialog processing_dialog;                               //the dialog shown to indicate processing feedback to the user
    /**
     * Built once in setupRetryDialog. onImageRejection shows it and closes it 1500 ms later, and
     * FourFUIFinish dismisses it.
     */
    protected Dialog retry_dialog;                                  //the dialog shown to indicate failure to the user

    //animators
    private final ValueAnimator processing_animator = ValueAnimator.ofFloat(0f, 1.0f);  //processing dialog animation
    /**
     * Rotation in degrees applied to the box of each message dialog built by dismiss and
     * handleBlockingUIInstruction. Nothing in this class changes it from 0; subclasses can,
     * because it is protected.
     */
    protected float dialog_orientation = 0;                         //rotation applied to the message dialogs
    /**
     * Drives the pulsing scale of iv_focus_icon between 0.5 and 1.0 once setupFocusAnimation has
     * configured it.
     */
    private final ValueAnimator focus_animator = ValueAnimator.ofFloat(0.5f, 1.0f);  //focus animation

    //state variables
    private volatile boolean surfaceAvailable = false;              //whether the ROI surface currently exists
    /**
     * Created in initView from the context's main looper. The picture, processing and image result
     * callbacks post their view work through it, so calling them before onViewCreated throws a
     * NullPointerException.
     */
    private Handler mainHandler;                                    //handler posting UI updates on the main thread
    /**
     * True after handleUIInstruction receives Yes or Wait, false for any other event.
     * displayRealTimeInformation reads it to choose green or red blobs.
     */
    private boolean shouldStayStill = false;                        //whether we should be still or not
    /**
     * Number of onProcessingStart calls not yet matched by onProcessingStop. The delayed task in
     * onProcessingStop closes the processing dialog only when this count is at or below zero at
     * the time it runs.
     */
    private int processing_counter = 0;                             //used to keep track amount of fingers currently being processed
    /**
     * Guards against showing the processing dialog twice when starts overlap. It is reset only by
     * the delayed task that actually closes the dialog.
     */
    private boolean showing_processing = false;                     //whether the processing dialog is showing
    /**
     * Read only on the first configureUI call, so setShowInstructionScreen has to be called before
     * that call to matter.
     */
    private boolean shouldShowInstructionScreen = false;            //if set to true, will hide screen until instructions dialog is dismissed
    /**
     * Read only in initView, so indicateForceCaptureAllowed affects the toggle only if it is
     * called before the view is created.
     */
    private boolean allowForceCapture = false;                      //if set to true, will allow forcing capture
    /**
     * Target of the current capture, HAND_LEFT until configureUI sets it. It feeds the hand checks
     * in handleUIInstruction and getSwitchHandInstructionString.
     */
    protected printToCapture print_to_capture = printToCapture.HAND_LEFT; //the finger or hand currently being captured
    /**
     * Set by configureUI as the inverse of isLeftHand for the target. It is public so callers can
     * read it.
     */
    public boolean usingRightHand;                                  //true when the current print is on the right hand
    /**
     * Makes the instruction-screen or overlay decision in configureUI run once; later calls skip
     * that block.
     */
    private boolean isConfigureFirstTime = true;                    //check if configureUI method was called for the first time

    /**
     * Public no-argument constructor, which the Android fragment framework requires to re-create
     * fragments.
     */
    public FourFUIFragment() {
        super();
    }

    // Register the launcher and result handler
    private final ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                // Result of the camera permission request. When granted, the listener is told once
                // and then cleared. When refused but a rationale may be shown, the explanation
                // dialog offers to ask again. Otherwise the system will not prompt again, so the
                // user is pointed to the app settings page. The launcher is registered while the
                // field is initialised, which is before the fragment is created, as
                // registerForActivityResult requires.
                if (isGranted) {
                    // The listener may already have been consumed by onStart or by an earlier
                    // result, so the check avoids notifying twice.
                    if (mOnFourFFragmentReadyListener != null) {
                        mOnFourFFragmentReadyListener.onFourFFragmentReady();
                        mOnFourFFragmentReadyListener = null;
                    }
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    showCameraPermissionRationaleDialog();
                } else {
                    showPermissionSettingsDialog();
                }
            });

    /**
     * Clear all the previously drawn ROIS and areas (circles)
     */
    private void clear_rois() {
        // lockCanvas returns null when the surface does not exist yet or has been destroyed. The
        // method then returns without clearing, which stands in for a surfaceAvailable check.
        Canvas canvas = roisSurfaceHolder.lockCanvas();
        if (canvas == null) return;
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // Drawing transparent in CLEAR mode sets every pixel to zero alpha and erases the earlier
        // blobs; an ordinary draw would blend with them instead.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Posting releases the canvas lock and shows the cleared frame. Without it the surface
        // stays locked and later lockCanvas calls in displayRealTimeInformation get no canvas.
        roisSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * Used to generate a printToCapture string
     *
     * @return the "present your" text followed by the name of the current printToCapture
     */
    private String getSwitchHandInstructionString() {
        // Joins the present-your string, a space, and the name from getDigitDisplayString. For
        // INDEX_LEFT the result is that text followed by the left and index strings, each
        // separated by a single space.
        return getString(R.string.drateria_fourf_present_your) + " " +
                getDigitDisplayString(print_to_capture);
    }

    /**
     * Initial setup for the focus lock animation
     */
    private void setupFocusAnimation() {
        // The icon stays hidden until onTakePictureStart. With REVERSE and INFINITE repeat, one
        // full pulse of 0.5 to 1.0 and back takes 1600 ms, and the listener applies the same value
        // to both axes so the icon scales evenly.
        iv_focus_icon.setVisibility(View.INVISIBLE);
        focus_animator.setRepeatMode(ValueAnimator.REVERSE);
        focus_animator.setRepeatCount(ValueAnimator.INFINITE);
        focus_animator.setDuration(800);
        focus_animator.addUpdateListener(valueAnimator -> {
            iv_focus_icon.setScaleX((Float) valueAnimator.getAnimatedValue());
            iv_focus_icon.setScaleY((Float) valueAnimator.getAnimatedValue());
        });
    }

    /**
     * Initialize the processing dialog
     */
    private void setupProcessingDialog() {
        // Called from initView, so getActivity is non-null there. The dialog and its animator are
        // built once and reused by every processing start and stop.
        processing_dialog = new Dialog(getActivity());

        // The title feature has to be requested before setContentView; Android rejects feature
        // requests after content is added.
        processing_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets only the layout's own shapes show around the
        // processing graphic.
        processing_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        processing_dialog.setContentView(R.layout.drateria_fourf_dialog_processing);

        SlidingImageView spv_processing_fingerprint_image = processing_dialog.findViewById(R.id.processing_fingerprint_image_authenticator);
        ImageView splash_line_authenticator = processing_dialog.findViewById(R.id.splash_line_authenticator);

        processing_animator.setRepeatMode(ValueAnimator.REVERSE);
        processing_animator.setRepeatCount(ValueAnimator.INFINITE);
        processing_animator.setDuration(800);
        processing_animator.addUpdateListener(valueAnimator -> {
            spv_processing_fingerprint_image.mPercent = (Float) valueAnimator.getAnimatedValue();
            splash_line_authenticator.setTranslationX((Float) valueAnimator.getAnimatedValue() * spv_processing_fingerprint_image.getWidth() - (splash_line_authenticator.getWidth() * 0.5f));
        });

        // Back presses and outside taps cannot close it; only the delayed task in onProcessingStop
        // and FourFUIFinish dismiss it.
        processing_dialog.setCancelable(false);
    }

    /**
     * Shows a dialog explaining why the camera permission is needed.
     */
    private void showCameraPermissionRationaleDialog() {
        // The positive button launches the permission request again, and its result goes to the
        // cameraPermissionLauncher callback. The negative button reports failure to the listener.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.drateria_fourf_missing_permissions_explanation)
                .setPositiveButton(R.string.drateria_fourf_grant_permission,
                        (dialogInterface, i) -> cameraPermissionLauncher.launch(Manifest.permission.CAMERA))
                .setNegativeButton(R.string.drateria_fourf_cancel, (dialog, which) -> mOnFourFFragmentReadyListener.onFourFFragmentFail())
                .show();
    }

    /**
     * Shows a setting screen dialog where the user can enable the camera permission.
     */
    private void showPermissionSettingsDialog() {
        // Opens the system details page for this app's package. The result is not returned here.
        // The listener is kept until permission is granted, so the next onStart after the user
        // comes back checks the permission again.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.drateria_fourf_missing_permissions_message)
                .setPositiveButton(R.string.drateria_fourf_settings, (dialog, which) ->
                        startActivity(new Intent()
                                .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", getContext().getPackageName(), null))))
                .setNegativeButton(R.string.drateria_fourf_cancel, (dialog, which) -> mOnFourFFragmentReadyListener.onFourFFragmentFail())
                .show();
    }

    /**
     * To be called when the SDK is done collecting fingers or was aborted
     */
    protected void FourFUIFinish() {
        // The dialogs are dismissed before the host activity finishes so that none of them is left
        // attached to a closing window.
        if (processing_dialog != null) processing_dialog.dismiss();
        if (retry_dialog != null) retry_dialog.dismiss();
        // Finishing the hosting activity ends the capture screen. A detached fragment has no
        // activity, and then only the dialogs are closed.
        if (getActivity() != null) getActivity().finish();
    }

    /**
     * Used by integrator to setup the UI before capturing. Allows users to setup custom UIs
     *
     * @param capture_mode      which type of capture the SDK will collect, Finger, Thumb or Hand
     * @param print_to_capture  which finger or hand the SDK will expect.
     * @param aoi               used to tell the "size" of the finger, or hand on the current preview resolution
     * @param hideMiddleFingers when true the switch hand button is shown
     */
    @Override
    public void configureUI(captureMode capture_mode, printToCapture print_to_capture, RectF aoi, boolean hideMiddleFingers) {
        // Reconfigures the screen for a new capture target in a fixed order: clear old blobs,
        // store the mode and target, settle the overlay on the first call, update the switch-hand
        // control and force capture, choose the meter and indicator, then zoom the preview and
        // place the hint for the mode. Modes outside the three branches keep the previous zoom and
        // hint.
        try {
            // Old blobs are cleared first so regions from the previous target do not stay on
            // screen. This uses roisSurfaceHolder, so if initView has not run the resulting
            // exception is caught below and the capture is cancelled.
            clear_rois();
            usingRightHand = !print_to_capture.isLeftHand();
            this.mCaptureMode = capture_mode;
            this.print_to_capture = print_to_capture;
            // On the first call only, either ask the wrapper for the instruction flow, leaving the
            // overlay up meanwhile, or hide the overlay at once so the preview is visible.
            if (isConfigureFirstTime) {
                isConfigureFirstTime = false;
                if (shouldShowInstructionScreen) {
                    FourFUIIntegrationWrapper.requestInstructions();
                } else {
                    screen_overlay.setVisibility(View.INVISIBLE);
                }
            }
            // The switch-hand control appears only when the caller passes hideMiddleFingers, and
            // it is told which hand is current so it can show the matching state.
            if (hideMiddleFingers) {
                l_switch_hand.isLeftHand(print_to_capture.isLeftHand());
                l_switch_hand.set_visible();
            } else {
                l_switch_hand.set_invisible();
            }
            // While the toggle is still checked from earlier, force capture is requested again for
            // the new target. The toggle is only unchecked by onImageAcceptance.
            if (btn_toggle_force_capture.isChecked())
                FourFUIIntegrationWrapper.requestForceCapture();
            // setMeter reassigns the Chosen arrow, meter and label fields. handleUIInstruction and
            // displayRealTimeInformation use those fields afterwards, so this must come before any
            // later frame updates.
            setMeter(capture_mode, print_to_capture); //setup meter for the current hand
            setIndicator(print_to_capture); //setup indicator based on current digit
            // Hand modes zoom the preview so the area of interest fills at least half the view
            // height, and never zoom out. Example: aoi height 0.25 gives max(0.5 / 0.25, 1) = 2,
            // while 0.6 gives max(0.83, 1) = 1. Devices without preview zoom always use 1.
            if (mCaptureMode == FourFUIInterface.captureMode.Hand || mCaptureMode == FourFUIInterface.captureMode.AgentHand) {
                float outCameraFeedProportion = aoi.height();
                final float ZOOM_MAX_HAND = 0.5f;
                final float ZOOM_HINT_FACTOR = 0.15f;
                float cameraScale = Math.max(ZOOM_MAX_HAND / outCameraFeedProportion, 1.0f);
                if (!SupportDefinition.canPreviewZoom())
                    cameraScale = 1.0f;
                cameraLayout.setScaleX(cameraScale);
                cameraLayout.setScaleY(cameraScale);

                // This starting value is replaced in both branches below; each branch divides the
                // zoomed aoi height by its own constant.
                float overlayScale = aoi.height() * cameraScale;
                if (useMitten()) {
                    iv_img_finger_hint.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_mitten, null));
                    // Mitten hint scale. Example: aoi height 0.25 and cameraScale 2 give 0.5 /
                    // 0.19166666 ≈ 2.61.
                    overlayScale = aoi.height() * cameraScale / 0.19166666f;
                } else {
                    iv_img_finger_hint.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_finger_guide, null));
                    // Finger-guide hint scale. Example: aoi height 0.25 and cameraScale 2 give 0.5
                    // / 0.15 ≈ 3.33.
                    overlayScale = aoi.height() * cameraScale / ZOOM_HINT_FACTOR;
                }
                // A negative X scale mirrors the hint horizontally, so the same drawable serves
                // the right hand.
                iv_img_finger_hint.setScaleX(print_to_capture.isLeftHand() ? overlayScale : -overlayScale);
                iv_img_finger_hint.setScaleY(overlayScale);
                // Moves the hint from the view centre by the aoi centre's offset from 0.5, scaled
                // by the zoom and the view size. Example: centerY 0.6, scale 2 and height 1000 px
                // give (0.1) × 2 × 1000 = 200 px down. Before layout, getHeight and getWidth are
                // 0, so no offset is applied.
                iv_img_finger_hint.setTranslationY((float) ((aoi.centerY() - 0.5) * cameraScale * cameraLayout.getHeight()));
                iv_img_finger_hint.setTranslationX((float) ((aoi.centerX() - 0.5) * cameraScale * cameraLayout.getWidth()));
            } else if (mCaptureMode == FourFUIInterface.captureMode.Thumb) { //if capture mode is thumb
                iv_img_finger_hint.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_digit_portrait_guide, null));
                final float THUMB_SCALE_MAX = 0.3f;
                final float THUMB_SCALE_SPECIAL = 0.16f;
                // Thumb mode zooms so the aoi fills at least 0.3 of the height. Example: aoi
                // height 0.15 gives 0.3 / 0.15 = 2, and the overlay becomes 0.15 × 2 / 0.16 =
                // 1.875. The thumb hint is never mirrored.
                float thumbCameraScale = Math.max(THUMB_SCALE_MAX / aoi.height(), 1.0f);
                if (!SupportDefinition.canPreviewZoom())
                    thumbCameraScale = 1.0f;
                cameraLayout.setScaleX(thumbCameraScale);
                cameraLayout.setScaleY(thumbCameraScale);

                float overlayThumbScale = aoi.height() * thumbCameraScale / THUMB_SCALE_SPECIAL;
                iv_img_finger_hint.setScaleX(overlayThumbScale);
                iv_img_finger_hint.setScaleY(overlayThumbScale);
                iv_img_finger_hint.setTranslationY((float) ((aoi.centerY() - 0.5) * thumbCameraScale * cameraLayout.getHeight()));
                iv_img_finger_hint.setTranslationX((float) ((aoi.centerX() - 0.5) * thumbCameraScale * cameraLayout.getWidth()));
            }//if capture mode is digit
            else if (mCaptureMode == FourFUIInterface.captureMode.Finger || mCaptureMode == FourFUIInterface.captureMode.AgentFinger) {
                iv_img_finger_hint.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_digit_landscape_guide, null));
                final float FINGER_MAX_SCALE = 0.15f;
                final float FINGER_SCALE_SPECIAL = 0.075f;
                // Finger modes zoom so the aoi fills at least 0.15 of the height. Example: aoi
                // height 0.05 gives 0.15 / 0.05 = 3, and the overlay becomes 0.05 × 3 / 0.075 =
                // 2.0, mirrored for the right hand.
                float fingerCameraScale = Math.max(FINGER_MAX_SCALE / aoi.height(), 1.0f);
                if (!SupportDefinition.canPreviewZoom())
                    fingerCameraScale = 1.0f;
                cameraLayout.setScaleX(fingerCameraScale);
                cameraLayout.setScaleY(fingerCameraScale);

                float overlayFingerScale = aoi.height() * fingerCameraScale / FINGER_SCALE_SPECIAL;
                iv_img_finger_hint.setScaleX(print_to_capture.isLeftHand() ? overlayFingerScale : -overlayFingerScale);
                iv_img_finger_hint.setScaleY(overlayFingerScale);
                iv_img_finger_hint.setTranslationY((float) ((aoi.centerY() - 0.5) * fingerCameraScale * cameraLayout.getHeight()));
                iv_img_finger_hint.setTranslationX((float) ((aoi.centerX() - 0.5) * fingerCameraScale * cameraLayout.getWidth()));
            }
        } catch (RuntimeException e) {
            // Any runtime failure in the steps above, including a missing view or holder, is
            // logged and cancels the whole capture through the wrapper instead of leaving the
            // screen half configured.
            Log.e(LOGTAG, "FourF Exception configuring the UI:", e);
            FourFUIIntegrationWrapper.requestCancel();
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError, for example while loading a hint drawable, is handled the same
            // way: it is logged and the capture is cancelled.
            Log.e(LOGTAG, "FourF Error configuring the UI:", e);
            FourFUIIntegrationWrapper.requestCancel();
        }
    }

    /**
     * Shows the final message for the given reason; its button closes the UI
     *
     * @param reason The reason for which the fingerprint scan finished
     */
    @Override
    public void dismiss(FourFFinishReason reason) {
        // Builds a new single-button message dialog on every call and fills it according to the
        // reason. Its button closes it and finishes the activity. SUCCESS_AUTHENTICATE and any
        // unlisted reason finish straight away without showing it. If anything fails, the activity
        // is finished anyway so the screen is not left without a way out.
        try {
            Dialog next_dialog = new Dialog(getContext());
            next_dialog.setCancelable(false);
            next_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            next_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            next_dialog.setContentView(R.layout.drateria_fourf_dialog_message);
            TextView tv_mainText = next_dialog.findViewById(R.id.tv_mainText);
            tv_mainText.setTextColor(getDialogTitleColor());
            TextView tv_smallMessage = next_dialog.findViewById(R.id.tv_smallMessage);
            tv_smallMessage.setTextColor(getDialogMessageColor());
            Button button_cancel = next_dialog.findViewById(R.id.button_cancel);
            Button button_next = next_dialog.findViewById(R.id.button_next);
            button_next.setTextColor(getDialogButtonTextColor());

            // RoundRectShape takes eight radii, an x and a y for each corner in turn, so every
            // corner of the button gets a 10 px rounding.
            float[] corners = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
            RoundRectShape roundRectShape = new RoundRectShape(corners, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            shapeDrawable.getPaint().setColor(getDialogButtonBackgroundColor());
            button_next.setBackground(shapeDrawable);

            ImageView backgroundImage = next_dialog.findViewById(R.id.imageView);
            ImageView foregroundImage = next_dialog.findViewById(R.id.imageView2);

            View lineAcross2 = next_dialog.findViewById(R.id.lineAcross2);

            LinearLayout linearLayout = next_dialog.findViewById(R.id.ll_dialog_box);
            float[] radi = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
            RoundRectShape dialogBoxShape = new RoundRectShape(radi, null, null);
            ShapeDrawable dialogBoxBackground = new ShapeDrawable(dialogBoxShape);
            dialogBoxBackground.getPaint().setColor(getDialogBackgroundColour());
            linearLayout.setBackground(dialogBoxBackground);
            button_next.setText(getSuccessDialogButtonText());
            // The dialog is closed before FourFUIFinish finishes the host activity.
            button_next.setOnClickListener(v -> {
                if (next_dialog != null)
                    next_dialog.dismiss();
                FourFUIFinish();
            });
            linearLayout.setRotation(dialog_orientation);
            // Single-button layout: the cancel button and its divider are removed, and the next
            // button's weight is raised to 2.
            button_cancel.setVisibility(View.GONE);
            lineAcross2.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button_next.getLayoutParams();
            params.weight = 2;
            button_next.setLayoutParams(params);
            // For each shown reason a non-zero custom image resource id is shown on its own, while
            // 0 means the built-in drawables are used, tinted with MULTIPLY in the customised
            // colours. Title and message come from string resources or customisation getters
            // depending on the case.
            switch (reason) {
                case SUCCESS_ENROLL:
                    tv_mainText.setText(getString(R.string.drateria_fourf_success_all_scans_complete));
                    tv_smallMessage.setText(getString(R.string.drateria_fourf_you_have_completed_enrollment));
                    // Enrollment success wraps its drawables through the UICustomization colour
                    // helpers, tints them again, and replaces the customised button text with the
                    // OK string.
                    backgroundImage.setImageDrawable(UICustomization.getImageWithBackgroundColor(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_encrypting_background, null)));
                    foregroundImage.setImageDrawable(UICustomization.getImageWithForegroundColor(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_encrypting_foreground, null)));
                    backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                    foregroundImage.setColorFilter(getDialogImageForegroundColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
                    button_next.setText(getString(R.string.drateria_fourf_ok));
                    button_cancel.setVisibility(View.GONE);
                    lineAcross2.setVisibility(View.GONE);
                    next_dialog.show();
                    break;
                // The dialog built above is not shown for this reason; the activity is finished
                // right away.
                case SUCCESS_AUTHENTICATE:
                    backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                    FourFUIFinish();
                    break;
                case SUCCESS_EXPORT:
                    tv_mainText.setText(getSuccessDialogTitle());
                    tv_smallMessage.setText(getSuccessDialogMessage());
                    // A zero id means no custom success image was configured. A custom image hides
                    // the background layer so only that image is shown.
                    if (getDialogSuccessImage() == 0) {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_complete_background, null));
                        foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_complete_foreground, null));
                        backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                        foregroundImage.setColorFilter(getDialogImageForegroundColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else {
                        backgroundImage.setVisibility(View.GONE);
                        foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getDialogSuccessImage(), null));
                    }
                    next_dialog.show();
                    break;
                case FAIL_AUTHENTICATE:
                    tv_mainText.setText(R.string.drateria_fourf_fail_authenticate);
                    tv_smallMessage.setText(R.string.drateria_fourf_fingerprint_recognition_failed);
                    foregroundImage.setVisibility(View.GONE);
                    if (getDialogErrorImage() == 0) {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_authenticator_error, null));
                        backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                    } else {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getDialogErrorImage(), null));
                    }
                    next_dialog.show();
                    break;
                case FAIL_LIVENESS:
                    // Liveness failure takes its title, message, button text and image from
                    // dedicated customisation getters. The foreground layer is hidden in every
                    // case.
                    tv_mainText.setText(getLivenessFailDialogTitle());
                    tv_smallMessage.setText(getLivenessFailDialogMessage());
                    foregroundImage.setVisibility(View.GONE);
                    button_next.setText(getLivenessFailDialogButtonText());
                    if (getDialogLivenessFailImage() == 0) {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_authenticator_error, null));
                        backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                    } else {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getDialogLivenessFailImage(), null));
                    }
                    next_dialog.show();
                    break;
                case FAIL_ENROLL:
                    tv_mainText.setText(R.string.drateria_fourf_sorry);
                    tv_smallMessage.setText(R.string.drateria_fourf_enrollment_failed);
                    foregroundImage.setVisibility(View.GONE);
                    if (getDialogErrorImage() == 0) {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_authenticator_error, null));
                        backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                    } else {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getDialogErrorImage(), null));
                    }
                    next_dialog.show();
                    break;
                case TIMEOUT:
                    // Timeout follows the same pattern as liveness failure, using the timeout
                    // getters for texts, button label and image.
                    tv_mainText.setText(getTimeoutDialogTitle());
                    tv_smallMessage.setText(getTimeoutDialogMessage());
                    foregroundImage.setVisibility(View.GONE);
                    button_next.setText(getTimeoutDialogButtonText());
                    if (getDialogTimeoutImage() == 0) {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_authenticator_error, null));
                        backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                    } else {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getDialogTimeoutImage(), null));
                    }
                    next_dialog.show();
                    break;
                case ERROR:
                    tv_mainText.setText(R.string.drateria_fourf_sorry);
                    tv_smallMessage.setText(R.string.drateria_fourf_encountered_error);
                    foregroundImage.setVisibility(View.GONE);
                    if (getDialogErrorImage() == 0) {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_authenticator_error, null));
                        backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                    } else {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getDialogErrorImage(), null));
                    }
                    next_dialog.show();
                    break;
                default:
                    FourFUIFinish();
                    break;
            }
            // Custom fonts are applied only when all three font ids are non-zero. The change still
            // reaches a dialog already shown, because it updates the same view objects.
            if (getCustomFontBold() != 0 && getCustomFontSemiBold() != 0 && getCustomFontRegular() != 0) {
                FaceoffCustomization.changeTextFont(tv_mainText, this.getContext(), getCustomFontBold());
                FaceoffCustomization.changeTextFont(tv_smallMessage, this.getContext(), getCustomFontSemiBold());
                FaceoffCustomization.changeButtonFont(button_next, this.getContext(), getCustomFontRegular());
            }
        } catch (RuntimeException e) {
            // A failure while building or showing the dialog is logged, and the activity is
            // finished so the user is not left on a dead screen.
            Log.w(LOGTAG, "FourF Dismiss dialog failed to show:", e);
            FourFUIFinish();
        }
    }

    /**
     * Shows the full-screen help dialog. Without a context it instead tells the wrapper the user
     * chose NEXT, so the blocking step still completes, and hides the overlay.
     */
    protected void displayHelpDialog(captureMode capture_mode) {
        Context displayContext = getContext();
        if (null != displayContext) {
            HelpDialog helpDialog = new HelpDialog(displayContext, R.style.Theme_AppCompat_Light_NoActionBar);
            helpDialog.setup();
            helpDialog.show();
        } else {
            Log.e(LOGTAG, "Failed to show InstructionDialog, null context");
            FourFUIIntegrationWrapper.handledBlockingUIInstruction(UserAction.NEXT);
            screen_overlay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Show instruction dialog to the user to inform them
     */
    protected void displayInstructionDialog(captureMode capture_mode) {
        // Hands this fragment and the capture mode to the instructional dialog. Without a context
        // it reports NEXT to the wrapper and hides the overlay, as displayHelpDialog does.
        Context displayContext = getContext();
        if (null != displayContext) {
            InstructionalDialog instructionalDialog = new InstructionalDialog(displayContext, R.style.Theme_AppCompat_Light_NoActionBar);
            instructionalDialog.setUpFourFInstructions(this, capture_mode);
            instructionalDialog.show();
        } else {
            Log.e(LOGTAG, "Failed to show InstructionDialog, null context");
            FourFUIIntegrationWrapper.handledBlockingUIInstruction(UserAction.NEXT);
            screen_overlay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Can be called at any time to update the position and rectangle of the ROIs. Values in RectF are normalised with origin
     * at top left of the image being processed.
     *
     * @param ROIS     normalised finger regions; the first four are drawn
     * @param progress value used to position the meter arrow
     */
    @Override
    public void displayRealTimeInformation(RectF[] ROIS, float progress) {
        // The arrow's vertical offset is progress × meter height × 0.102, truncated to an int.
        // Example: progress 5 on a 500 px meter gives 255 px. A failure here is logged and the
        // blob drawing still runs.
        if (useMeter()) {
            try {
                iv_arrowChosen.setTranslationY((int) (progress * rl_meterChosen.getHeight() * 0.102f));
            } catch (RuntimeException e) {
                Log.e(LOGTAG, "FourF failed to update meter", e);
            }
        }
        if (useBlobs()) {
            // Blobs are drawn only after surfaceCreated and before surfaceDestroyed, and only with
            // a holder and a lockable canvas. Otherwise the frame is skipped.
            if (!surfaceAvailable) {
                return;
            }
            if (roisSurfaceHolder == null) {
                return;
            }
            Canvas canvas = roisSurfaceHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            Paint paint = new Paint();

            paint.setStyle(Paint.Style.FILL);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            // Clears the whole surface before drawing, so each call shows only the current
            // regions.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            float height = canvas.getHeight();
            float width = canvas.getWidth();

            // draw a fully rounded shape over each ROI
            Path path = new Path();
            // The colour follows the last handleUIInstruction call: semi-transparent green while
            // the user should hold still, red otherwise.
            if (shouldStayStill) {
                paint.setColor(Color.argb(150, 0, 217, 0)); //green color
            } else {
                paint.setColor(Color.argb(128, 0x99, 0x00, 0x00)); //red color
            }
            // Exactly indices 0 to 3 are drawn, so ROIS must hold at least four non-null
            // rectangles; extra entries are ignored.
            for (int i = 0; i <= 3; i++) {
                // Converts normalised coordinates to canvas pixels. Example: left 0.25 on an 800
                // px wide canvas becomes 200 px.
                RectF tempROI = new RectF(ROIS[i].left * width, ROIS[i].top * height, ROIS[i].right * width, ROIS[i].bottom * height);
                // A radius of half the shorter side rounds the ends fully: a square region becomes
                // a circle and a tall one becomes a pill.
                float radius = Math.min(tempROI.height(), tempROI.width()) / 2.0f;
                path.reset();
                path.addRoundRect(tempROI, radius, radius, Path.Direction.CW);
                canvas.drawPath(path, paint);
            }
            // Posting releases the lock and shows the new blobs.
            roisSurfaceHolder.unlockCanvasAndPost(canvas);
        }

    }

    /**
     * Get the name for digit and hand from printToCapture
     *
     * @param captured the finger or hand to name
     * @return ex: Right Little, Left Index ...
     */
    protected String getDigitDisplayString(printToCapture captured) {
        // Builds the side word, a space, then the digit or hand word from string resources for the
        // twelve listed targets. Any other value returns an empty string.
        switch (captured) {
            case HAND_LEFT:
                return getString(R.string.drateria_fourf_left) + " " + getString(R.string.drateria_fourf_hand);
            case THUMB_LEFT:
                return getString(R.string.drateria_fourf_left) + " " + getString(R.string.drateria_fourf_thumb);
            case INDEX_LEFT:
                return getString(R.string.drateria_fourf_left) + " " + getString(R.string.drateria_fourf_index);
            case MIDDLE_LEFT:
                return getString(R.string.drateria_fourf_left) + " " + getString(R.string.drateria_fourf_middle);
            case RING_LEFT:
                return getString(R.string.drateria_fourf_left) + " " + getString(R.string.drateria_fourf_ring);
            case LITTLE_LEFT:
                return getString(R.string.drateria_fourf_left) + " " + getString(R.string.drateria_fourf_little);
            case HAND_RIGHT:
                return getString(R.string.drateria_fourf_right) + " " + getString(R.string.drateria_fourf_hand);
            case THUMB_RIGHT:
                return getString(R.string.drateria_fourf_right) + " " + getString(R.string.drateria_fourf_thumb);
            case INDEX_RIGHT:
                return getString(R.string.drateria_fourf_right) + " " + getString(R.string.drateria_fourf_index);
            case MIDDLE_RIGHT:
                return getString(R.string.drateria_fourf_right) + " " + getString(R.string.drateria_fourf_middle);
            case RING_RIGHT:
                return getString(R.string.drateria_fourf_right) + " " + getString(R.string.drateria_fourf_ring);
            case LITTLE_RIGHT:
                return getString(R.string.drateria_fourf_right) + " " + getString(R.string.drateria_fourf_little);
        }
        return "";
    }

    /**
     * Used to provide the view where the camera will preview data.
     * @return the view on which the preview will be rendered.
     */
    @Override
    public AspectRatioSafeFrameLayout getPreviewHolder() {
        // The engine renders the preview into this layout. The ROI SurfaceView added in initView
        // is its child, so blobs share its size and zoom.
        return cameraLayout;
    }

    /**
     * Shows the dialog matching a blocking event of the scanning
     *
     * @param event will be fired when a blocking UI event occurred
     */
    @Override
    public void handleBlockingUIInstruction(FourFUIInterface.blockingUIInstruction event) {
        // Instructions and help have their own dialogs and return early. Every other event gets a
        // single-button message dialog whose button reports NEXT to the wrapper.
        if (event == FourFUIInterface.blockingUIInstruction.DISPLAY_INSTRUCTIONS) {
            displayInstructionDialog(mCaptureMode);
            return;
        } else if (event == FourFUIInterface.blockingUIInstruction.DISPLAY_HELP) {
            displayHelpDialog(mCaptureMode);
            return;
        }
        try {
            Dialog next_dialog = new Dialog(getContext());
            next_dialog.setCancelable(false);
            next_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            next_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            next_dialog.setContentView(R.layout.drateria_fourf_dialog_message);
            LinearLayout linearLayout = next_dialog.findViewById(R.id.ll_dialog_box);
            float[] radi = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
            RoundRectShape roundRectShape = new RoundRectShape(radi, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            shapeDrawable.getPaint().setColor(getDialogBackgroundColour());
            linearLayout.setBackground(shapeDrawable);
            TextView tv_mainText = next_dialog.findViewById(R.id.tv_mainText);
            tv_mainText.setTextColor(getDialogTitleColor());
            TextView tv_smallMessage = next_dialog.findViewById(R.id.tv_smallMessage);
            tv_smallMessage.setTextColor(getDialogMessageColor());
            Button button_cancel = next_dialog.findViewById(R.id.button_cancel);
            Button button_next = next_dialog.findViewById(R.id.button_next);
            button_next.setTextColor(getDialogButtonTextColor());
            float[] buttonCorners = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
            RoundRectShape buttonShape = new RoundRectShape(buttonCorners, null, null);

            ShapeDrawable buttonBackground = new ShapeDrawable(buttonShape);
            buttonBackground.getPaint().setColor(getDialogButtonBackgroundColor());
            button_next.setBackground(buttonBackground);
            ImageView backgroundImage = next_dialog.findViewById(R.id.imageView);
            ImageView foregroundImage = next_dialog.findViewById(R.id.imageView2);
            View lineAcross2 = next_dialog.findViewById(R.id.lineAcross2);
            button_next.setText(getSwitchHandDialogButtonText());
            // The dialog is closed before NEXT is reported, so the engine continues with no dialog
            // left on screen.
            button_next.setOnClickListener(v -> {
                if (next_dialog != null) //if the instruction dialog is still being shown, dismiss it
                    next_dialog.dismiss();
                FourFUIIntegrationWrapper.handledBlockingUIInstruction(UserAction.NEXT);
            });
            linearLayout.setRotation(dialog_orientation);
            button_cancel.setVisibility(View.GONE);
            lineAcross2.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button_next.getLayoutParams();
            params.weight = 2;
            button_next.setLayoutParams(params);
            // The three enrollment steps and INTERNAL_MISMATCH use the success image rules, while
            // SWITCH_CAPTURE_TARGET uses the switch-hand texts and images. Unknown events are
            // logged and no dialog is shown.
            switch (event) {
                case ENROLLMENT_STEP2_OF_2:
                    tv_mainText.setText(getString(R.string.drateria_fourf_success_first_scan_complete));
                    if (getDialogSuccessImage() == 0) {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_complete_background, null));
                        foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_complete_foreground, null));
                        backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                        foregroundImage.setColorFilter(getDialogImageForegroundColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else {
                        backgroundImage.setVisibility(View.GONE);
                        foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getDialogSuccessImage(), null));
                    }
                    next_dialog.show();
                    break;
                case ENROLLMENT_STEP2_OF_3:
                    tv_mainText.setText(getString(R.string.drateria_fourf_success_first_scan_of_three_complete));
                    if (getDialogSuccessImage() == 0) {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_complete_background, null));
                        foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_complete_foreground, null));
                        backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                        foregroundImage.setColorFilter(getDialogImageForegroundColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else {
                        backgroundImage.setVisibility(View.GONE);
                        foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getDialogSuccessImage(), null));
                    }
                    next_dialog.show();
                    break;
                case ENROLLMENT_STEP3_OF_3:
                    tv_mainText.setText(getString(R.string.drateria_fourf_success_second_scan_of_three_complete));
                    if (getDialogSuccessImage() == 0) {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_complete_background, null));
                        foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_complete_foreground, null));
                        backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                        foregroundImage.setColorFilter(getDialogImageForegroundColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else {
                        backgroundImage.setVisibility(View.GONE);
                        foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getDialogSuccessImage(), null));
                    }
                    next_dialog.show();
                    break;
                case SWITCH_CAPTURE_TARGET:
                    tv_mainText.setText(getSwitchHandDialogTitle());
                    tv_smallMessage.setText(getSwitchHandDialogMessage());
                    if (getDialogSwitchHandImage() == 0) {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_switch_hand_background, null));
                        foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_switch_hand_foreground, null));
                        backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                        foregroundImage.setColorFilter(getDialogImageForegroundColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else {
                        backgroundImage.setVisibility(View.GONE);
                        foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getDialogSwitchHandImage(), null));
                    }
                    next_dialog.show();
                    break;
                case INTERNAL_MISMATCH:
                    tv_mainText.setText(getString(R.string.drateria_fourf_requires_restart));
                    if (getDialogSuccessImage() == 0) {
                        backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_complete_background, null));
                        foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_complete_foreground, null));
                        backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                        foregroundImage.setColorFilter(getDialogImageForegroundColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else {
                        backgroundImage.setVisibility(View.GONE);
                        foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getDialogSuccessImage(), null));
                    }
                    next_dialog.show();
                    break;
                default:
                    Log.e(LOGTAG, "Unknown blocking instruction");
                    break;
            }
            if (getCustomFontBold() != 0 && getCustomFontSemiBold() != 0 && getCustomFontRegular() != 0) {
                FaceoffCustomization.changeTextFont(tv_mainText, this.getContext(), getCustomFontBold());
                FaceoffCustomization.changeTextFont(tv_smallMessage, this.getContext(), getCustomFontSemiBold());
                FaceoffCustomization.changeButtonFont(button_next, this.getContext(), getCustomFontRegular());
            }
        } catch (RuntimeException e) {
            // If the dialog cannot be built or shown, NEXT is reported anyway so the capture flow
            // goes on without user input.
            Log.e(LOGTAG, "FourF blocking instruction failed to show", e);
            FourFUIIntegrationWrapper.handledBlockingUIInstruction(UserAction.NEXT);
        }
    }

    /**
     * Used to indicate the state of the capture to the UI, ex: OK, move up. Used by the UI Layer to adjust the meters,
     * the instruction text and the indicator.
     * @param event the current instruction for the user
     */
    @Override
    public void handleUIInstruction(uiInstruction event) {
        try {
            // The arrow is hidden for these four events and shown for every other one.
            if (event == uiInstruction.InvalidROIS || event == uiInstruction.FingersTooFarApart || event == uiInstruction.FingersHoldApart || event == uiInstruction.WrongHand) {
                iv_arrowChosen.setVisibility(View.INVISIBLE);
            } else {
                iv_arrowChosen.setVisibility(View.VISIBLE);
            }
            // Both glows are reset on every call so that at most one distance label is
            // highlighted, and only while the matching event lasts.
            tv_tooCloseChosen.setShadowLayer(0f, 0f, 0f, Color.WHITE);
            tv_tooFarChosen.setShadowLayer(0f, 0f, 0f, Color.WHITE);
            // Too big highlights the too-close label and too small highlights the too-far label,
            // both with a white arrow. Every other event turns the arrow green.
            if (event == uiInstruction.RoiTooBig) {
                tv_tooCloseChosen.setShadowLayer(20f, 0f, 0f, Color.WHITE);
                iv_arrowChosen.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_triangle_white, null));
            } else if (event == uiInstruction.RoiTooSmall) {
                tv_tooFarChosen.setShadowLayer(20f, 0f, 0f, Color.WHITE);
                iv_arrowChosen.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_triangle_white, null));
            } else {
                iv_arrowChosen.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_triangle_green, null));
            }
        } catch (RuntimeException e) {
            Log.e(LOGTAG, "FourF handleUIInstruction could not update arrows", e);
        }

        // Set outside the try block so the blob colour is updated even when the arrow update
        // fails.
        shouldStayStill = (event == uiInstruction.Yes || event == uiInstruction.Wait);

        //draws the hint to the user
        String display_string = "";
        int drawable_id = 0;
        boolean show_indicator = false;
        switch (event) {
            case InvalidROIS:
                display_string = getString(R.string.drateria_fourf_searching);
                break;
            case OutOfFocus:
                display_string = getString(R.string.drateria_fourf_out_of_focus);
                break;
            case ImageTooDim:
                break;
            case Yes:
                display_string = getString(R.string.drateria_fourf_taking_picture);
                break;
            case FingersTooFarApart:
                drawable_id = R.drawable.drateria_fourf_indicator_hold_together;
                display_string = getString(R.string.drateria_fourf_hold_fingers_together);
                show_indicator = true;
                break;
            case FingersHoldApart:
                drawable_id = R.drawable.drateria_fourf_indicator_hold_apart;
                display_string = getString(R.string.drateria_fourf_hold_fingers_apart);
                show_indicator = true;
                break;
            case FingersHigh:
                display_string = getString(R.string.drateria_fourf_move_down);
                break;
            case FingersLow:
                display_string = getString(R.string.drateria_fourf_move_up);
                break;
            case FingersFarLeft:
                display_string = getString(R.string.drateria_fourf_move_right);
                break;
            case FingersFarRight:
                display_string = getString(R.string.drateria_fourf_move_left);
                break;
            case RoiTooSmall:
                display_string = getString(R.string.drateria_fourf_move_closer);
                break;
            case RoiTooBig:
                display_string = getString(R.string.drateria_fourf_move_away);
                break;
            case Wait:
                display_string = getString(R.string.drateria_fourf_hold_still);
                break;
            case ImageRequestedWaiting:
                display_string = getString(R.string.drateria_fourf_hold_still);
                break;
            case WrongHand:
                drawable_id = R.drawable.drateria_fourf_wrong_hand;
                display_string = getString(R.string.drateria_fourf_switch_hand);
                show_indicator = true;
                break;
            default:
                Log.w(LOGTAG, "FourF handleUIInstruction unknown instruction");
        }
        // The text and colour are written for every event, with the colour taken from
        // customisation each time.
        instruction_text.setText(display_string);
        instruction_text.setTextColor(getCameraScreenMessageTextColor());
        try {
            // Only hand modes use iv_indicator for these hints, shown for the spacing and
            // wrong-hand events and mirrored for the right hand. In digit modes the indicator set
            // by setIndicatorImage is left alone.
            if (mCaptureMode == FourFUIInterface.captureMode.Hand || mCaptureMode == FourFUIInterface.captureMode.AgentHand) {
                if (show_indicator) {
                    iv_indicator.setImageDrawable(ResourcesCompat.getDrawable(getResources(), drawable_id, null));
                    iv_indicator.setVisibility(View.VISIBLE);
                    if (print_to_capture.isLeftHand()) {
                        iv_indicator.setScaleX(1.0f);
                    } else {
                        iv_indicator.setScaleX(-1.0f);
                    }
                } else iv_indicator.setVisibility(View.INVISIBLE);
            }
        } catch (RuntimeException e) {
            Log.e(LOGTAG, "FourF handleUIInstruction could not update indicator", e);
        }
    }

    /**
     * Called to indicate that force capture is allowed; the force capture button is shown when the views are set up
     */
    @Override
    public void indicateForceCaptureAllowed() {
        // Only initView reads the flag, when it decides whether to show the force capture toggle.
        allowForceCapture = true;
    }

    /**
     * Initialise all the layout views from xml
     *
     * @param view parent view from fragment
     */
    protected void initView(View view) throws NullPointerException {
        //init views
        mainHandler = new Handler(requireContext().getMainLooper());
        // Looks up every view first. The null check below then throws IllegalArgumentException,
        // which onViewCreated catches and reports to the listener as a failure.
        cameraLayout = view.findViewById(R.id.camera_preview);
        instruction_text = view.findViewById(R.id.tv_instruction);
        iv_arrowLeft = view.findViewById(R.id.iv_arrowLeft);
        rl_meterLeft = view.findViewById(R.id.rl_meterLeft);
        tv_tooFarLeft = view.findViewById(R.id.tv_tooFarLeft);
        tv_tooCloseLeft = view.findViewById(R.id.tv_tooCloseLeft);
        iv_arrowRight = view.findViewById(R.id.iv_arrowRight);
        rl_meterRight = view.findViewById(R.id.rl_meterRight);
        tv_tooFarRight = view.findViewById(R.id.tv_tooFarRight);
        tv_tooCloseRight = view.findViewById(R.id.tv_tooCloseRight);
        iv_img_finger_hint = view.findViewById(R.id.img_finger_hint);
        iv_indicator = view.findViewById(R.id.iv_indicator);
        tv_indicator = view.findViewById(R.id.tv_indicator);
        iv_focus_icon = view.findViewById(R.id.iv_focus_icon);
        screen_overlay = view.findViewById(R.id.screen_overlay);
        l_switch_hand = view.findViewById(R.id.l_switch_hand);
        iv_close = view.findViewById(R.id.iv_close);
        iv_help = view.findViewById(R.id.iv_help);
        btn_toggle_force_capture = view.findViewById(R.id.btn_toggle_force_capture);
        rl_handInfo = view.findViewById(R.id.rl_handInfo);
        tv_handInfo = view.findViewById(R.id.tv_handInfo);
        rl_top_image = view.findViewById(R.id.rl_top_image);
        rl_topBar = view.findViewById(R.id.rl_topBar);
        top_text = view.findViewById(R.id.tv_top_bar_text);
        // A null among the listed views stops setup before any view is styled or wired.
        if (cameraLayout == null || instruction_text == null || iv_arrowLeft == null || rl_meterLeft == null || tv_tooFarLeft == null || tv_tooCloseLeft == null || iv_arrowRight == null || rl_meterRight == null || tv_tooFarRight == null || tv_tooCloseRight == null || iv_img_finger_hint == null || iv_indicator == null || tv_indicator == null || iv_focus_icon == null || screen_overlay == null || l_switch_hand == null || iv_close == null || iv_help == null || btn_toggle_force_capture == null)
            throw new IllegalArgumentException("FourF, A UI view could not be found");

        iv_close.setTextColor(FaceoffCustomization.getAppBarTextColor());

        // The hand-info strip uses the app bar colour with alpha 80 out of 255, about 31 percent
        // opaque.
        rl_handInfo.setBackgroundColor(ColorUtils.setAlphaComponent(FaceoffCustomization.getAppBarColor(), 80));
        tv_handInfo.setTextColor(FaceoffCustomization.getCameraScreenLeftAndRightHandInfoColor());

        // A zero background image id means none is configured: the image view is hidden and the
        // bar gets a plain colour. Otherwise the image is shown.
        if (FaceoffCustomization.getAppBarBackgroundImage() == 0) {
            rl_top_image.setVisibility(View.INVISIBLE);
            rl_topBar.setBackgroundColor(FaceoffCustomization.getAppBarColor());
        } else {
            rl_top_image.setVisibility(View.VISIBLE);
            rl_top_image.setBackground(ContextCompat.getDrawable(this.getContext(), FaceoffCustomization.getAppBarBackgroundImage()));
        }
        top_text.setText(FaceoffCustomization.getCameraScreenAppBarTitle());
        top_text.setTextColor(FaceoffCustomization.getAppBarTextColor());

        if (getCustomFontRegular() != 0 && getCustomFontSemiBold() != 0 && getCustomFontBold() != 0) {
            FaceoffCustomization.changeTextFont(instruction_text, getActivity(), getCustomFontSemiBold());
        }

        //setup UI
        if (allowForceCapture) {
            btn_toggle_force_capture.setVisibility(View.VISIBLE);
            btn_toggle_force_capture.setChecked(false);
            btn_toggle_force_capture.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    btn_toggle_force_capture.setEnabled(false);
                    FourFUIIntegrationWrapper.requestForceCapture();
                }
            });
        }

        // The left meter is chosen by default until configureUI calls setMeter, so early
        // instruction events have fields to update.
        this.iv_arrowChosen = iv_arrowLeft;
        rl_meterChosen = rl_meterLeft;
        this.tv_tooCloseChosen = tv_tooCloseLeft;
        this.tv_tooFarChosen = tv_tooFarLeft;
        // The overlay covers the UI until configureUI hides it on its first call or the
        // instruction and help paths hide it.
        screen_overlay.setVisibility(View.VISIBLE);

        // Dialogs and the focus animation are built once here, so the later callbacks only show,
        // animate or dismiss them.
        setupProcessingDialog();
        setupRetryDialog();
        setupFocusAnimation();

        //add surfaceview to display the ROIs
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The ROI surface is inflated without attaching and then added to the preview layout.
        // setZOrderOnTop keeps it above the camera surface, and the transparent format lets the
        // preview show through undrawn pixels. Registering this fragment as callback delivers
        // surfaceCreated, which enables drawing.
        SurfaceView roisSurface = (SurfaceView) inflater.inflate(R.layout.drateria_fourf_roi_surface, cameraLayout, false);
        cameraLayout.addView(roisSurface);
        cameraLayout.setFixedHeight(true);
        roisSurface.setZOrderOnTop(true);
        roisSurfaceHolder = roisSurface.getHolder();
        roisSurfaceHolder.addCallback(this);
        roisSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        // The switch-hand, close and help controls only send requests to the wrapper, which
        // decides what happens next.
        l_switch_hand.setOnClickListener(v -> FourFUIIntegrationWrapper.requestSwitchHand());

        iv_close.setOnClickListener(v -> {
            FourFUIIntegrationWrapper.requestCancel();
        });

        iv_help.setOnClickListener(v -> {
            FourFUIIntegrationWrapper.requestHelp();
        });

        // When all three custom font ids are set, the bar text, close button, labels, indicator
        // and hand info get their fonts.
        if (getCustomFontRegular() != 0 && getCustomFontSemiBold() != 0 && getCustomFontBold() != 0) {
            FaceoffCustomization.changeTextFont(top_text, getActivity(), getCustomFontBold());
            FaceoffCustomization.changeButtonFont(iv_close, getActivity(), getCustomFontBold());
            FaceoffCustomization.changeTextFont(tv_tooCloseRight, getActivity(), getCustomFontSemiBold());
            FaceoffCustomization.changeTextFont(tv_tooFarRight, getActivity(), getCustomFontSemiBold());
            FaceoffCustomization.changeTextFont(instruction_text, getActivity(), getCustomFontSemiBold());
            FaceoffCustomization.changeTextFont(tv_tooFarLeft, getActivity(), getCustomFontRegular());
            FaceoffCustomization.changeTextFont(tv_tooCloseLeft, getActivity(), getCustomFontRegular());
            FaceoffCustomization.changeTextFont(tv_indicator, getActivity(), getCustomFontRegular());
            FaceoffCustomization.changeTextFont(tv_handInfo, getActivity(), getCustomFontRegular());
        }
    }

    /**
     * Returns the fragment view to be created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout without attaching it; binding and setup happen in onViewCreated
        // through initView.
        return inflater.inflate(R.layout.drateria_fourf_capture_fragment, container, false);
    }

    /**
     * Event to redraw UI and give feedback to the user.
     */
    @Override
    public void onImageAcceptance() {
        // Runs on the main looper because it touches views. It unchecks and re-enables the force
        // capture toggle, then vibrates for 300 ms; a runtime failure while vibrating is only
        // logged.
        mainHandler.post(() -> {
            btn_toggle_force_capture.setChecked(false);
            btn_toggle_force_capture.setEnabled(true);
            try {
                Vibrator v = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(300);
            } catch (RuntimeException e) {
                Log.w(LOGTAG, "Exception on vibration");
            }
        });
    }

    /**
     * Event to redraw UI and give feedback to the user.
     */
    @Override
    public void onImageRejection() {
        // The blobs are cleared from the calling thread, then the retry dialog is shown on the
        // main thread and dismissed 1500 ms later.
        clear_rois();
        mainHandler.post(() -> {
            if (retry_dialog != null)
                retry_dialog.show();
            mainHandler.postDelayed(() -> {
                if (retry_dialog != null)
                    retry_dialog.dismiss();
            }, 1500);
        });
    }

    /**
     * Event to redraw UI and give feedback to the user.
     */
    @Override
    public void onProcessingStart() {
        // The counter goes up on every call, but the dialog is shown only for the first of
        // overlapping starts. Example: two starts give counter 2 and a single show.
        processing_counter++;
        if (showing_processing) return;
        showing_processing = true;
        mainHandler.post(() -> {
            try {
                if (processing_dialog != null && processing_animator != null) {
                    processing_animator.start();
                    processing_dialog.show();
                }
            } catch (RuntimeException e) {
                Log.w(LOGTAG, "Exception showing processing dialog");
            }
        });
    }

    /**
     * Event to redraw UI and give feedback to the user.
     */
    @Override
    public void onProcessingStop() {
        // Closing is delayed 300 ms and checks the counter when it runs. Example: start, stop,
        // then start again within 300 ms leaves the counter at 1, so the dialog stays. The
        // animator is paused and restarted by the next onProcessingStart.
        processing_counter--;
        mainHandler.postDelayed(() -> {
            if (processing_counter > 0) return;
            showing_processing = false;
            try {
                if (processing_animator != null) {
                    processing_animator.pause();
                }
                if (processing_dialog != null) {
                    processing_dialog.dismiss();
                }
            } catch (RuntimeException e) {
                Log.w(LOGTAG, "Exception dismissing processing dialog");
            }
        }, 300);
    }

    /**
     * Used to set the callback from the hosting activity to know when the fragment is ready
     *
     * @param onFourFFragmentReadyListener the callback used to notify the fragment is ready or has failed
     */
    @Override
    public void onReady(onFourFFragmentReadyListener onFourFFragmentReadyListener) {
        // Must be called before onStart for the permission check to report readiness. The listener
        // is cleared after a successful or failed notification.
        mOnFourFFragmentReadyListener = onFourFFragmentReadyListener;
    }

    /**
     * Called when the fragment is visible to the user. Not necessary ready yet.
     */
    @Override
    public void onStart() {
        // While a listener is waiting: with the camera permission granted it is notified and
        // cleared; otherwise the rationale dialog or the system request is shown, and the result
        // comes back through cameraPermissionLauncher. Once cleared, later onStart calls skip the
        // check.
        super.onStart();
        // permission check
        if (null != mOnFourFFragmentReadyListener) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                mOnFourFFragmentReadyListener.onFourFFragmentReady();
                mOnFourFFragmentReadyListener = null;
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showCameraPermissionRationaleDialog();
            } else {
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
            }
        }
    }

    /**
     * Event to redraw UI and give feedback to the user.
     */
    @Override
    public void onTakePictureStart() {
        // Starts the infinite focus pulse and shows the icon on the main thread.
        mainHandler.post(() -> {
            try {
                if (null != focus_animator) {
                    focus_animator.start();
                    iv_focus_icon.setVisibility(View.VISIBLE);
                }
            } catch (RuntimeException e) {
                Log.w(LOGTAG, "Exception showing focus animation");
            }
        });
    }

    /**
     * Event to redraw UI and give feedback to the user.
     */
    @Override
    public void onTakePictureStop() {
        // Hides the focus icon 50 ms later and pauses the animator; onTakePictureStart restarts it
        // with start.
        mainHandler.postDelayed(() -> {
            try {
                if (null != focus_animator) {
                    focus_animator.pause();
                }
                iv_focus_icon.setVisibility(View.INVISIBLE);
            } catch (RuntimeException e) {
                Log.w(LOGTAG, "Exception stopping focus animation");
            }
        }, 50);
    }

    /**
     * Called when the fragment's view has been created; initialises the views.
     *
     * @param view               The View returned by .onCreateView() above.
     * @param savedInstanceState The bundled instance state
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // If initView fails, the failure is reported and the listener is cleared, so the
            // listener has to be set through onReady before the view is created.
            initView(view);
        } catch (RuntimeException e) {
            Log.e(LOGTAG, "FourF initView failed", e);
            mOnFourFFragmentReadyListener.onFourFFragmentFail();
            mOnFourFFragmentReadyListener = null;
        }
    }

    /**
     * Set the indicator that will let the user know which digit to print next
     *
     * @param digit_to_print The digit to be printed next
     */
    protected void setIndicator(printToCapture digit_to_print) {
        // The image is set first. Only single digits get a text label, with its first character
        // upper-cased; hands hide the label. This assumes getDigitDisplayString returns at least
        // one character for a digit.
        setIndicatorImage(digit_to_print);
        if (digit_to_print.isDigit()) {
            tv_indicator.setVisibility(View.VISIBLE);
            String temp = getDigitDisplayString(digit_to_print);
            temp = temp.substring(0, 1).toUpperCase() + temp.substring(1);
            tv_indicator.setText(temp);
        } else {
            tv_indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Changes the indicator imageview's picture based on which digit should be printed.
     *
     * @param digitImageview_to_print The digit that should be printed next
     */
    protected void setIndicatorImage(printToCapture digitImageview_to_print) {
        // Each digit maps to one drawable shared by both hands. Hand targets match no case, leave
        // the flag false and hide the indicator.
        int vectorId = 0;
        boolean indicator_not_invisible = false;
        switch (digitImageview_to_print) {
            case THUMB_LEFT:
                indicator_not_invisible = true;
                vectorId = R.drawable.drateria_fourf_indicator_thumb;
                break;
            case THUMB_RIGHT:
                indicator_not_invisible = true;
                vectorId = R.drawable.drateria_fourf_indicator_thumb;
                break;
            case INDEX_LEFT:
                indicator_not_invisible = true;
                vectorId = R.drawable.drateria_fourf_indicator_index;
                break;
            case INDEX_RIGHT:
                indicator_not_invisible = true;
                vectorId = R.drawable.drateria_fourf_indicator_index;
                break;
            case MIDDLE_LEFT:
                indicator_not_invisible = true;
                vectorId = R.drawable.drateria_fourf_indicator_middle;
                break;
            case MIDDLE_RIGHT:
                indicator_not_invisible = true;
                vectorId = R.drawable.drateria_fourf_indicator_middle;
                break;
            case RING_LEFT:
                indicator_not_invisible = true;
                vectorId = R.drawable.drateria_fourf_indicator_ring;
                break;
            case RING_RIGHT:
                indicator_not_invisible = true;
                vectorId = R.drawable.drateria_fourf_indicator_ring;
                break;
            case LITTLE_LEFT:
                indicator_not_invisible = true;
                vectorId = R.drawable.drateria_fourf_indicator_little;
                break;
            case LITTLE_RIGHT:
                indicator_not_invisible = true;
                vectorId = R.drawable.drateria_fourf_indicator_little;
                break;
        }
        // The indicator is shown for digits and mirrored for the right hand, as in
        // handleUIInstruction.
        if (indicator_not_invisible) {
            iv_indicator.setImageDrawable(ResourcesCompat.getDrawable(getResources(), vectorId, null));
            iv_indicator.setVisibility(View.VISIBLE);
            if (digitImageview_to_print.isLeftHand()) {
                iv_indicator.setScaleX(1.0f);
            } else {
                iv_indicator.setScaleX(-1.0f);
            }
        } else {
            iv_indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set up the meter to be shown for the left and right hand
     *
     * @param captured            the finger or hand which is being captured
     * @param which_hand_to_print which hand to be shown
     */
    protected void setMeter(captureMode captured, printToCapture which_hand_to_print) {
        //dismiss both Meters to avoid overlapping
        try {
            // Both meters and arrows are hidden first so that two never show at once. When
            // useMeter is false they stay hidden and the Chosen fields keep their old values.
            iv_arrowRight.setVisibility(View.INVISIBLE);
            rl_meterRight.setVisibility(View.INVISIBLE);

            iv_arrowLeft.setVisibility(View.INVISIBLE);
            rl_meterLeft.setVisibility(View.INVISIBLE);

            if (!useMeter())
                return;

            //set which meter will be shown and the correct "tooFar" and "tooClose" labels associated to them
            if (which_hand_to_print.isLeftHand()) {
                this.iv_arrowChosen = iv_arrowLeft;
                rl_meterChosen = rl_meterLeft;
                this.tv_tooCloseChosen = tv_tooCloseLeft;
                this.tv_tooFarChosen = tv_tooFarLeft;
                // An empty customisation string hides the hand-info strip; otherwise its text is
                // shown for the chosen hand.
                if (FaceoffCustomization.getCameraScreenLeftHandInfo().isEmpty()) {
                    rl_handInfo.setVisibility(View.GONE);
                } else {
                    tv_handInfo.setText(FaceoffCustomization.getCameraScreenLeftHandInfo());
                    rl_handInfo.setVisibility(View.VISIBLE);
                }
            } else {
                this.iv_arrowChosen = iv_arrowRight;
                rl_meterChosen = rl_meterRight;
                this.tv_tooCloseChosen = tv_tooCloseRight;
                this.tv_tooFarChosen = tv_tooFarRight;
                if (FaceoffCustomization.getCameraScreenRightHandInfo().isEmpty()) {
                    rl_handInfo.setVisibility(View.GONE);
                } else {
                    tv_handInfo.setText(FaceoffCustomization.getCameraScreenRightHandInfo());
                    rl_handInfo.setVisibility(View.VISIBLE);
                }
            }

            // Only the chosen meter container is shown here; handleUIInstruction makes the chosen
            // arrow visible.
            rl_meterChosen.setVisibility(View.VISIBLE);
        } catch (RuntimeException e) {
            Log.e(LOGTAG, "FourF could not setup meter", e);
        }
    }

    /**
     * Set whether the SDK should show the instruction screen
     *
     * @param showInstructionScreen true to show the instruction screen before capturing
     */
    @Override
    public void setShowInstructionScreen(boolean showInstructionScreen) {
        // Stores the flag that the first configureUI call reads.
        shouldShowInstructionScreen = showInstructionScreen;
    }

    /**
     * Initialize the retry dialog
     */
    protected void setupRetryDialog() {
        // The retry dialog is built once, with its texts, colours and images read from
        // customisation at that moment, so later customisation changes do not reach it. It uses
        // the slide animation style.
        retry_dialog = new Dialog(getActivity());

        retry_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        retry_dialog.setCancelable(false);
        retry_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        retry_dialog.setContentView(R.layout.drateria_fourf_dialog_alert);
        retry_dialog.getWindow().getAttributes().windowAnimations = R.style.drateria_fourf_dialog_slide;
        LinearLayout linearLayout = retry_dialog.findViewById(R.id.ll_retry_dialog);
        float[] corners = new float[]{10, 10, 10, 10, 10, 10, 10, 10}; // corner radii
        RoundRectShape roundRectShape = new RoundRectShape(corners, null, null);

        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(getDialogBackgroundColour());
        linearLayout.setBackground(shapeDrawable);

        ImageView backgroundImage = retry_dialog.findViewById(R.id.imageView);
        ImageView foregroundImage = retry_dialog.findViewById(R.id.imageView2);
        // A zero error image id selects the built-in tinted background and foreground; a custom
        // image replaces both with a single view.
        if (getDialogErrorImage() == 0) {
            backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_error_background, null));
            foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_error_foreground, null));
            backgroundImage.setColorFilter(getDialogImageBackgroundColor(), PorterDuff.Mode.MULTIPLY);
            foregroundImage.setColorFilter(getDialogImageForegroundColor(), PorterDuff.Mode.MULTIPLY);
        } else {
            backgroundImage.setVisibility(View.GONE);
            foregroundImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getDialogErrorImage(), null));
        }
        TextView mainText = retry_dialog.findViewById(R.id.tv_mainText);
        mainText.setText(getErrorDialogTitle());
        mainText.setTextColor(getDialogTitleColor());

        if (getCustomFontBold() != 0 && getCustomFontSemiBold() != 0 && getCustomFontRegular() != 0) {
            FaceoffCustomization.changeTextFont(mainText, this.getContext(), getCustomFontBold());
        }

    }

    /**
     * Keeps the ROI surface holder up to date when the surface changes.
     *
     * @param holder the SurfaceHolder whose surface has changed
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Replaces the stored holder with the one that changed and registers this fragment on it,
        // after removing itself from the previous holder.
        if (roisSurfaceHolder != null) {
            roisSurfaceHolder.removeCallback(this);
        }
        roisSurfaceHolder = holder;
        holder.addCallback(this);
    }

    /**
     * Stores the ROI surface holder and marks the surface as available.
     *
     * @param holder the SurfaceHolder whose surface is being created
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stores the holder and sets surfaceAvailable, which lets displayRealTimeInformation start
        // drawing blobs.
        roisSurfaceHolder = holder;
        roisSurfaceHolder.addCallback(this);
        surfaceAvailable = true;
    }

    /**
     * Marks the ROI surface as no longer available.
     *
     * @param holder the SurfaceHolder whose surface is being destroyed
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // From now on displayRealTimeInformation returns before locking a canvas; clear_rois
        // relies on lockCanvas returning null.
        surfaceAvailable = false;
    }

    /**
     * Blob drawing follows the customisation setting; subclasses can override this protected
     * method.
     */
    protected boolean useBlobs() {
        return FaceoffCustomization.useBlob();
    }

    /**
     * Chooses the mitten hint over the finger guide in hand modes, following the customisation
     * setting.
     */
    protected boolean useMitten() {
        return FaceoffCustomization.useMitten();
    }

    /**
     * The preview resolution is not used by this UI; layout sizes come from cameraLayout instead.
     */
    @Override
    public void setPreviewResolution(int width, int height) {
    }

    /**
     * Meters are always enabled here. A subclass returning false keeps both meters hidden in
     * setMeter and skips the arrow update in displayRealTimeInformation.
     */
    protected boolean useMeter() {
        return true;
    }

}
