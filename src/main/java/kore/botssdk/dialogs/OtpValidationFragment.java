/*
 * Shows a bottom sheet that gathers one of four inputs described by a bot payload: a six-box OTP,
 * a new four-digit PIN with confirmation, a new password with old password and confirmation, or a
 * wallet number plus a four-digit PIN. It sends the result through
 * ComposeFooterInterface.onSendClick. The caller sets the payload and view type with setData and
 * the send target with setComposeFooterInterface before the view is created. onCreateView then
 * binds every view, picks the visible layout from viewType and the payload type, and attaches
 * per-field watchers. The watchers move focus forward on one typed character and back on deletion,
 * and the last box of each group validates and submits. Each submit path dismisses the shared
 * bottomSheetDialog, and the shared countDownTimer is cancelled on OTP submit, on close and in
 * onDestroy.
 */
package kore.botssdk.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import kore.botssdk.adapter.ErrorInfoAdapter;
import kore.botssdk.application.AppControl;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.listener.InvokeGenericWebViewInterface;
import kore.botssdk.models.PayloadInner;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.AppUtils;
import kore.botssdk.utils.StringUtils;
import kore.botssdk.utils.ToastUtils;
import kore.botssdk.view.viewUtils.DimensionUtil;
import kore.botssdks.R;

/**
 * Holds the views of all layouts at once. Only the visibility chosen in onCreateView decides which
 * group the user sees, but watchers and listeners are attached to every group regardless.
 */
public class OtpValidationFragment extends BottomSheetDialogFragment {
    /**
     * 1 selects OTP, PIN reset or password reset according to the payload type. 2 selects the
     * wallet number and PIN layout. Any other value leaves the layout visibility as inflated.
     */
    private int viewType;
    /**
     * Set by setData before the view exists. onCreateView reads it once to fill texts, and
     * listeners read it again at submit time for the PII prefix and suffix, messages and resend
     * payload.
     */
    private PayloadInner payloadInner;
    private View view;
    private RelativeLayout rlOtpValidation, rlResetPin, rlResetPassword, rlMobile, rlError, rlSalikPin;
    private EditText edtOtpNumberOne, edtOtpNumberTwo, edtOtpNumberThree, edtOtpNumberFour, edtOtpNumberFive, edtOtpNumberSix;
    private EditText edtPinNumberOne, edtPinNumberTwo, edtPinNumberThree, edtPinNumberFour, edtConfirmPinOne, edtConfirmPinTwo, edtConfirmPinThree, edtConfirmPinFour;
    private EditText edtWalletNumber;
    private EditText edtSalikNumberOne, edtSalikNumberTwo, edtSalikNumberThree, edtSalikNumberFour;
    private EditText edtPassword, edtConfirmPassword, edtOldPassword;
    private TextView tvOtpHeader, tvOtpDescription, tvOtpMobileNumber, tvOtpResendTimerSec, tvResendDesc, tvOtpHavenot, tvErrorMessage, tvEnterPin, tvConfirmPin, tvResend, tvErrorTitle, tvErrorDescription, tvSubmitPassword, tvPasswordMismatch, tvPasswordTitle, tvConfirmPasswordTitle, tvOldPasswordTitle, tvWalletDescription, tvSalikPinHeader;
    private ImageView btnClose, ivPasswordVisible, ivConfirmVisible, ivOldPasswordVisible, ivErrorCross, ivUpperCase, ivLowerCase, ivNumeric, ivEightToTwenty, ivMobile, ivInfoVisible;
    /**
     * Kept from onCreateDialog so that listeners and watchers can dismiss the sheet. Each dismiss
     * is guarded by a null check.
     */
    private BottomSheetDialog bottomSheetDialog;
    private LinearLayout llResendOtp;
    /**
     * Receives every outgoing message. The send paths call it without a null check, so
     * setComposeFooterInterface has to run before the user can submit or close.
     */
    private ComposeFooterInterface composeFooterInterface;
    private InvokeGenericWebViewInterface invokeGenericWebViewInterface;
    private ListView lvError;
    /**
     * Created only when the OTP layout has a non-zero resend time. It is cancelled on OTP submit,
     * on close and in onDestroy, so onFinish does not touch views after the fragment is gone.
     */
    private CountDownTimer countDownTimer;
    private Button panel_drag;
    /**
     * One dp in pixels, truncated to int. It is set in onCreateView and read in onShow, which runs
     * later when the dialog appears.
     */
    private int dp1;
    private Gson gson = new Gson();
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog. The result
        // is kept in the field so later listeners can dismiss it.
        bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                FrameLayout parentLayout = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                // The sheet height is the screen height minus ten dp. For example, a 2000 px
                // screen with dp1 = 3 gives 1970 px.
                int maxHeight = (int) (AppControl.getInstance(getContext()).getDimensionUtil().screenHeight - 10 * dp1);
                parentLayout.getLayoutParams().height = maxHeight;

                BottomSheetBehavior behavior = BottomSheetBehavior.from(parentLayout);
                // The peek height is ten pixels above the full screen height, which is larger than
                // the sheet itself. The collapsed position therefore cannot be lower than the
                // expanded one, so the sheet opens at full size.
                behavior.setPeekHeight((int) AppControl.getInstance(getContext()).getDimensionUtil().screenHeight + 10);
            }
        });

        return bottomSheetDialog;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.otp_validation, container, false);
        // A preferred language of "ar", matched ignoring case, mirrors the whole sheet right to
        // left. Any other value keeps left to right.
        view.setLayoutDirection(SDKConfiguration.Server.PREFERRED_LANGUAGE.equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        tvOtpHeader = view.findViewById(R.id.tvOtpHeader);
        rlOtpValidation = view.findViewById(R.id.rlOtpValidation);
        rlResetPin = view.findViewById(R.id.rlResetPin);
        rlSalikPin = view.findViewById(R.id.rlSalikPin);
        tvOtpDescription = view.findViewById(R.id.tvOtpDescription);
        tvOtpMobileNumber = view.findViewById(R.id.tvOtpMobileNumber);
        tvOtpResendTimerSec = view.findViewById(R.id.tvOtpResendTimerSec);
        tvResendDesc = view.findViewById(R.id.tvResendDesc);
        tvOtpHavenot = view.findViewById(R.id.tvOtpHavenot);
        tvEnterPin = view.findViewById(R.id.tvEnterPin);
        tvConfirmPin = view.findViewById(R.id.tvConfirmPin);
        tvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        btnClose = view.findViewById(R.id.btnClose);
        llResendOtp = view.findViewById(R.id.llResendOtp);
        tvResend = view.findViewById(R.id.tvResend);
        rlResetPassword = view.findViewById(R.id.rlResetPassword);
        tvErrorTitle = view.findViewById(R.id.tvErrorTitle);
        tvErrorDescription = view.findViewById(R.id.tvErrorDescription);
        lvError = view.findViewById(R.id.lvError);
        ivErrorCross = view.findViewById(R.id.ivErrorCross);
        rlError = view.findViewById(R.id.rlError);
        tvSubmitPassword = view.findViewById(R.id.tvSubmitPassword);
        ivUpperCase = view.findViewById(R.id.ivUpperCase);
        ivLowerCase = view.findViewById(R.id.ivLowerCase);
        ivNumeric = view.findViewById(R.id.ivNumeric);
        ivEightToTwenty = view.findViewById(R.id.ivEightToTwenty);
        rlMobile = view.findViewById(R.id.rlMobile);
        ivMobile = view.findViewById(R.id.ivMobile);
        panel_drag = view.findViewById(R.id.panel_drag);
        tvPasswordMismatch = view.findViewById(R.id.tvPasswordMismatch);
        tvWalletDescription = view.findViewById(R.id.tvWalletDescription);
        tvSalikPinHeader = view.findViewById(R.id.tvSalikPinHeader);
        // Theme colors come from SDKConfiguration strings. Color.parseColor throws
        // IllegalArgumentException if a configured string is not a valid color.
        tvOtpHavenot.setTextColor(Color.parseColor(SDKConfiguration.BubbleColors.btnActiveBgColor));
        tvOtpResendTimerSec.setTextColor(Color.parseColor(SDKConfiguration.BubbleColors.btnActiveBgColor));
        tvSubmitPassword.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(SDKConfiguration.BubbleColors.btnActiveBgColor)));
        panel_drag.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(SDKConfiguration.BubbleColors.btnActiveBgColor)));
        btnClose.setColorFilter(Color.parseColor(SDKConfiguration.BubbleColors.btnActiveBgColor));
        ivMobile.setColorFilter(Color.parseColor(SDKConfiguration.BubbleColors.btnActiveBgColor));
        rlMobile.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(SDKConfiguration.BubbleColors.leftBubbleSelected)));
        //OTP VALIDATION
        edtOtpNumberOne = view.findViewById(R.id.edtOtpNumberOne);
        edtOtpNumberTwo = view.findViewById(R.id.edtOtpNumberTwo);
        edtOtpNumberThree = view.findViewById(R.id.edtOtpNumberThree);
        edtOtpNumberFour = view.findViewById(R.id.edtOtpNumberFour);
        edtOtpNumberFive = view.findViewById(R.id.edtOtpNumberFive);
        edtOtpNumberSix = view.findViewById(R.id.edtOtpNumberSix);
        //RESET PIN
        edtPinNumberOne = view.findViewById(R.id.edtPinNumberOne);
        edtPinNumberTwo = view.findViewById(R.id.edtPinNumberTwo);
        edtPinNumberThree = view.findViewById(R.id.edtPinNumberThree);
        edtPinNumberFour = view.findViewById(R.id.edtPinNumberFour);
        edtConfirmPinOne = view.findViewById(R.id.edtConfirmPinOne);
        edtConfirmPinTwo = view.findViewById(R.id.edtConfirmPinTwo);
        edtConfirmPinThree = view.findViewById(R.id.edtConfirmPinThree);
        edtConfirmPinFour = view.findViewById(R.id.edtConfirmPinFour);
        edtWalletNumber = view.findViewById(R.id.edtWalletNumber);
        //SALIK PIN
        edtSalikNumberOne = view.findViewById(R.id.edtSalikNumberOne);
        edtSalikNumberTwo = view.findViewById(R.id.edtSalikNumberTwo);
        edtSalikNumberThree = view.findViewById(R.id.edtSalikNumberThree);
        edtSalikNumberFour = view.findViewById(R.id.edtSalikNumberFour);
        //RESET PASSWORD
        edtPassword = view.findViewById(R.id.edtPassword);
        edtConfirmPassword = view.findViewById(R.id.edtConfirmPassword);
        edtOldPassword = view.findViewById(R.id.edtOldPassword);
        tvPasswordTitle = view.findViewById(R.id.tvPasswordTitle);
        tvConfirmPasswordTitle = view.findViewById(R.id.tvConfirmPasswordTitle);
        tvOldPasswordTitle = view.findViewById(R.id.tvOldPasswordTitle);
        // A single PasswordTextWatcher class serves all three fields because each instance keeps
        // its own view and branches on that view's id.
        edtPassword.addTextChangedListener(new PasswordTextWatcher(edtPassword));
        edtConfirmPassword.addTextChangedListener(new PasswordTextWatcher(edtConfirmPassword));
        edtOldPassword.addTextChangedListener(new PasswordTextWatcher(edtOldPassword));
        // When any password field gains focus, the error panel (rlError) is hidden.
        edtPassword.setOnFocusChangeListener(new EdtFocusChangeListener());
        edtConfirmPassword.setOnFocusChangeListener(new EdtFocusChangeListener());
        edtOldPassword.setOnFocusChangeListener(new EdtFocusChangeListener());
        //RESET PASSWORD ICON VISIBILITY
        ivPasswordVisible = view.findViewById(R.id.ivPasswordVisible);
        ivConfirmVisible = view.findViewById(R.id.ivConfirmVisible);
        ivOldPasswordVisible = view.findViewById(R.id.ivOldPasswordVisible);
        ivInfoVisible = view.findViewById(R.id.ivInfoVisible);
        // The tag records whether the field is masked. It starts as true and is flipped on each
        // tap together with the icon and the transformation method.
        ivPasswordVisible.setTag(true);
        ivPasswordVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((boolean) ivPasswordVisible.getTag()) {
                    v.setTag(false);
                    ivPasswordVisible.setImageResource(R.drawable.ic_fa_eye_slash);
                    // HideReturnsTransformationMethod shows the typed characters as plain text,
                    // while PasswordTransformationMethod masks them again.
                    edtPassword.setTransformationMethod(new HideReturnsTransformationMethod());
                } else {
                    v.setTag(true);
                    ivPasswordVisible.setImageResource(R.drawable.ic_fa_eye);
                    edtPassword.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });
        ivOldPasswordVisible.setTag(true);
        ivOldPasswordVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((boolean) ivOldPasswordVisible.getTag()) {
                    v.setTag(false);
                    ivOldPasswordVisible.setImageResource(R.drawable.ic_fa_eye_slash);
                    edtOldPassword.setTransformationMethod(new HideReturnsTransformationMethod());
                } else {
                    v.setTag(true);
                    ivOldPasswordVisible.setImageResource(R.drawable.ic_fa_eye);
                    edtOldPassword.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });
        ivConfirmVisible.setTag(true);
        ivConfirmVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((boolean) ivConfirmVisible.getTag()) {
                    v.setTag(false);
                    ivConfirmVisible.setImageResource(R.drawable.ic_fa_eye_slash);
                    edtConfirmPassword.setTransformationMethod(new HideReturnsTransformationMethod());
                } else {
                    v.setTag(true);
                    ivConfirmVisible.setImageResource(R.drawable.ic_fa_eye);
                    edtConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });
        // Reopens the error panel after the user closed it with the cross or after a field focus
        // hid it.
        ivInfoVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlError.getVisibility() != View.VISIBLE) {
                    rlError.setVisibility(View.VISIBLE);
                }
            }
        });
        //GET THE DPI
        AppControl.getInstance().getDimensionUtil();
        // dp1 is read here, before the dialog is shown, so onShow can use it for the height
        // margin.
        dp1 = (int) DimensionUtil.dp1;
        //SHOW FIELDS
        if (payloadInner != null) {
            tvOtpHeader.setText(payloadInner.getTitle());
            // The error panel is visible from the start whenever the payload carries an error
            // screen. A blank title or subtitle keeps the layout's default text.
            if (payloadInner.getError_info_screen() != null) {
                rlError.setVisibility(View.VISIBLE);
                if(!StringUtils.isNullOrEmpty(payloadInner.getError_info_screen().getTitle())){
                    tvErrorTitle.setText(payloadInner.getError_info_screen().getTitle());
                }
                if(!StringUtils.isNullOrEmpty(payloadInner.getError_info_screen().getSubtitle())){
                    tvErrorDescription.setText(payloadInner.getError_info_screen().getSubtitle());
                }
                // The list adapter is set only for a non-null, non-empty error list.
                if(payloadInner.getError_info_screen().getError_info() != null && payloadInner.getError_info_screen().getError_info().size() > 0){
                    lvError.setAdapter(new ErrorInfoAdapter(getActivity(),payloadInner.getError_info_screen().getError_info()));
                }
                ivErrorCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rlError.setVisibility(View.GONE);
                    }
                });
            }
            // For viewType 1 the payload type picks the layout: "resetPin", "passwordReset" (both
            // matched ignoring case), or anything else, including null or empty, which shows the
            // OTP boxes.
            if (viewType == 1) {
                //Reset Pin
                if (!StringUtils.isNullOrEmpty(payloadInner.getType()) && payloadInner.getType().equalsIgnoreCase("resetPin")) {
                    rlOtpValidation.setVisibility(View.GONE);
                    rlResetPin.setVisibility(View.VISIBLE);
                    if(!StringUtils.isNullOrEmpty(payloadInner.getEnterPinTitle())){
                        tvEnterPin.setText(payloadInner.getEnterPinTitle());
                    }
                    if(!StringUtils.isNullOrEmpty(payloadInner.getReEnterPinTitle())){
                        tvConfirmPin.setText(payloadInner.getReEnterPinTitle());
                    }
                    // The enterTitle pair is applied after the enterPinTitle pair, so enterTitle
                    // wins when both are present. For example, enterPinTitle "PIN" and enterTitle
                    // "New PIN" leave "New PIN".
                    if(!StringUtils.isNullOrEmpty(payloadInner.getEnterTitle())){
                        tvEnterPin.setText(payloadInner.getEnterTitle());
                    }
                    if(!StringUtils.isNullOrEmpty(payloadInner.getReEnterTitle())){
                        tvConfirmPin.setText(payloadInner.getReEnterTitle());
                    }
                //Reset Password
                } else if (!StringUtils.isNullOrEmpty(payloadInner.getType()) && payloadInner.getType().equalsIgnoreCase("passwordReset")) {
                    rlOtpValidation.setVisibility(View.GONE);
                    rlResetPin.setVisibility(View.GONE);
                    rlResetPassword.setVisibility(View.VISIBLE);
                    // Submit starts dimmed at half opacity, and PasswordTextWatcher raises it once
                    // the fields are filled. The click listener validates on its own whatever the
                    // opacity is.
                    tvSubmitPassword.setAlpha(0.5f);
                    tvPasswordTitle.setText(payloadInner.getEnterTitle());
                    tvConfirmPasswordTitle.setText(payloadInner.getReEnterTitle());
                    tvOldPasswordTitle.setText(payloadInner.getOldTitle());
                    tvPasswordMismatch.setText(payloadInner.getWarningMessage());
                } else {
                    rlOtpValidation.setVisibility(View.VISIBLE);
                    rlResetPin.setVisibility(View.GONE);
                    tvOtpDescription.setText(payloadInner.getDescription());
                    tvOtpMobileNumber.setText(payloadInner.getMobileNumber());
                    tvOtpHavenot.setText(payloadInner.getMobileDesc());
                    // A missing response_time leaves the resend description, the timer text and
                    // the timer itself untouched.
                    if (payloadInner.getResponse_time() != null) {
                        if(!StringUtils.isNullOrEmpty(payloadInner.getResponse_time().getTitle())){
                            tvResendDesc.setText(payloadInner.getResponse_time().getTitle());
                        }
                        if(!StringUtils.isNullOrEmpty(payloadInner.getResponse_time().getTime_type())){
                            // For example, time 30 with time_type "sec" shows "30 sec" until the
                            // first countdown tick replaces it.
                            tvOtpResendTimerSec.setText(payloadInner.getResponse_time().getTime() + " " +payloadInner.getResponse_time().getTime_type());
                        }
                        // A zero time starts no timer, so countDownTimer stays null and the resend
                        // link keeps its inflated visibility.
                        if(payloadInner.getResponse_time().getTime() != 0) {
                            setCountDownTimer(payloadInner.getResponse_time().getTime(), tvOtpResendTimerSec);
                        }
                    }
                }
            } else if (viewType == 2) {
                //SALIK PIN FIELD
                rlOtpValidation.setVisibility(View.GONE);
                rlResetPin.setVisibility(View.GONE);
                rlSalikPin.setVisibility(View.VISIBLE);
                rlResetPassword.setVisibility(View.GONE);
                tvSalikPinHeader.setText(payloadInner.getPinTitle());
                tvWalletDescription.setText(payloadInner.getDescription());
                // A known wallet id is pre-filled, otherwise the placeholder becomes the hint. The
                // wallet watcher is attached later in this method, so this setText does not
                // recolor the description.
                if (!StringUtils.isNullOrEmpty(payloadInner.getExistingSalikWalletId())) {
                    edtWalletNumber.setText(payloadInner.getExistingSalikWalletId());
                } else {
                    edtWalletNumber.setHint(payloadInner.getPlaceHolder());
                }
            }
        }
        //SUBMIT PASSWORD
        tvSubmitPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordValidate toasts about the first empty field, checking new, then confirm,
                // then old, and stops the submit.
                if (passwordValidate()) {
                    // Accepts when new equals confirm and confirm differs from old, comparing
                    // trimmed text ignoring case.
                    if (edtPassword.getText().toString().trim().equalsIgnoreCase(edtConfirmPassword.getText().toString().trim())
                            && !edtConfirmPassword.getText().toString().trim().equalsIgnoreCase(edtOldPassword.getText().toString().trim())) {
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.dismiss();
                        }
                        // The optional PII prefix is followed by one space. For example, prefix
                        // "pii", old "abcd1234" and new "wxyz9876" send "pii abcd1234 wxyz9876",
                        // shown in chat as eight stars.
                        String password = !StringUtils.isNullOrEmpty(payloadInner.getPiiPrefix()) ? payloadInner.getPiiPrefix() + " " : "";
                        composeFooterInterface.onSendClick(getPasswordStars(edtPassword.getText().toString()),
                                password + edtOldPassword.getText().toString() + " " + edtPassword.getText().toString(), true);
                    } else if(edtOldPassword.getText().toString().trim().equalsIgnoreCase(edtConfirmPassword.getText().toString().trim())){
                        // Payload messages are used when present and non-empty, otherwise the
                        // built-in English text is shown.
                        Toast.makeText(getActivity(), payloadInner != null && !StringUtils.isNullOrEmpty(payloadInner.getSamePasswordError()) ? payloadInner.getSamePasswordError() : "Old and New password cannot be same.", Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(getActivity(), payloadInner != null && !StringUtils.isNullOrEmpty(payloadInner.getErrorMessage()) ? payloadInner.getErrorMessage() : "Both password and confirm password should be same.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Close dismisses the sheet, sends the literal text "Cancel" and stops any running resend
        // countdown.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
                composeFooterInterface.onSendClick("Cancel", false);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });

        // tvResend is made visible by the countdown's onFinish. A tap dismisses the sheet even
        // when there is no resend payload, but it sends only a non-empty one.
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
                if (payloadInner != null && !StringUtils.isNullOrEmpty(payloadInner.getResend_payload())) {
                    composeFooterInterface.onSendClick(payloadInner.getResend_payload(), false);
                }
            }
        });

        // Each box gets its own watcher instance holding that box, so afterTextChanged can branch
        // on the box's id.
        edtOtpNumberOne.addTextChangedListener(new GenericTextWatcher(edtOtpNumberOne));
        edtOtpNumberTwo.addTextChangedListener(new GenericTextWatcher(edtOtpNumberTwo));
        edtOtpNumberThree.addTextChangedListener(new GenericTextWatcher(edtOtpNumberThree));
        edtOtpNumberFour.addTextChangedListener(new GenericTextWatcher(edtOtpNumberFour));
        edtOtpNumberFive.addTextChangedListener(new GenericTextWatcher(edtOtpNumberFive));
        edtOtpNumberSix.addTextChangedListener(new GenericTextWatcher(edtOtpNumberSix));

        // New-PIN boxes chain forward into the confirm group. Focusing any of them hides the error
        // panel.
        edtPinNumberOne.addTextChangedListener(new GenericPinTextWatcher(edtPinNumberOne));
        edtPinNumberTwo.addTextChangedListener(new GenericPinTextWatcher(edtPinNumberTwo));
        edtPinNumberThree.addTextChangedListener(new GenericPinTextWatcher(edtPinNumberThree));
        edtPinNumberFour.addTextChangedListener(new GenericPinTextWatcher(edtPinNumberFour));
        edtPinNumberOne.setOnFocusChangeListener(new EdtFocusChangeListener());
        edtPinNumberTwo.setOnFocusChangeListener(new EdtFocusChangeListener());
        edtPinNumberThree.setOnFocusChangeListener(new EdtFocusChangeListener());
        edtPinNumberFour.setOnFocusChangeListener(new EdtFocusChangeListener());

        // The wallet number field shares the same watcher class, which recolors the description
        // for it instead of moving focus.
        edtSalikNumberOne.addTextChangedListener(new SalikPinTextWatcher(edtSalikNumberOne));
        edtSalikNumberTwo.addTextChangedListener(new SalikPinTextWatcher(edtSalikNumberTwo));
        edtSalikNumberThree.addTextChangedListener(new SalikPinTextWatcher(edtSalikNumberThree));
        edtSalikNumberFour.addTextChangedListener(new SalikPinTextWatcher(edtSalikNumberFour));
        edtWalletNumber.addTextChangedListener(new SalikPinTextWatcher(edtWalletNumber));

        // Confirm boxes run the final PIN checks from the fourth box.
        edtConfirmPinOne.addTextChangedListener(new GenericConfirmPinTextWatcher(edtConfirmPinOne));
        edtConfirmPinTwo.addTextChangedListener(new GenericConfirmPinTextWatcher(edtConfirmPinTwo));
        edtConfirmPinThree.addTextChangedListener(new GenericConfirmPinTextWatcher(edtConfirmPinThree));
        edtConfirmPinFour.addTextChangedListener(new GenericConfirmPinTextWatcher(edtConfirmPinFour));
        edtConfirmPinOne.setOnFocusChangeListener(new EdtFocusChangeListener());
        edtConfirmPinTwo.setOnFocusChangeListener(new EdtFocusChangeListener());
        edtConfirmPinThree.setOnFocusChangeListener(new EdtFocusChangeListener());
        edtConfirmPinFour.setOnFocusChangeListener(new EdtFocusChangeListener());

        return view;
    }

    /**
     * Cancelling here stops ticks and onFinish from writing to views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Counts down seconds × 1000 ms with 1000 ms ticks. Each tick shows the whole seconds left by
     * integer division, so 2500 ms left shows "2 sec". On finish, llResendOtp is hidden and
     * tvResend is shown. The timer is stored in countDownTimer so close, OTP submit and onDestroy
     * can cancel it.
     */
    private void setCountDownTimer(int seconds, TextView textView) {
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText((millisUntilFinished / 1000) + " sec");
            }

            @Override
            public void onFinish() {
                llResendOtp.setVisibility(View.GONE);
                tvResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView reads both values
     * once to choose and fill the layout.
     */
    public void setData(PayloadInner payloadInner, int viewType) {
        this.payloadInner = payloadInner;
        this.viewType = viewType;
    }

    /**
     * Joins the six boxes in order. Boxes holding "1" to "6" give "123456". Empty boxes add
     * nothing, so the caller checks validate first.
     */
    private String getOtpString() {
        String otp = edtOtpNumberOne.getText().toString() +
                edtOtpNumberTwo.getText().toString() +
                edtOtpNumberThree.getText().toString() +
                edtOtpNumberFour.getText().toString() +
                edtOtpNumberFive.getText().toString() +
                edtOtpNumberSix.getText().toString();
        return otp;
    }

    public void setInvokeGenericWebViewInterface(InvokeGenericWebViewInterface invokeGenericWebViewInterface) {
        this.invokeGenericWebViewInterface = invokeGenericWebViewInterface;
    }

    /**
     * Clearing the boxes fires their watchers, which move focus backward (Three to Two, Two to
     * One, Four to Three). The final requestFocus therefore puts the cursor back on box one.
     */
    public void resetSalikPinFields(){
        edtSalikNumberOne.setText("");
        edtSalikNumberThree.setText("");
        edtSalikNumberTwo.setText("");
        edtSalikNumberFour.setText("");
        edtSalikNumberOne.requestFocus();
    }

    /**
     * Joins the four wallet PIN boxes, so "4", "8", "1", "5" give "4815". The delayed runnable
     * calls it when it runs, after the sheet is dismissed, not when it is posted.
     */
    private String getSalikPin() {
        String pin = edtSalikNumberOne.getText().toString() +
                edtSalikNumberTwo.getText().toString() +
                edtSalikNumberThree.getText().toString() +
                edtSalikNumberFour.getText().toString();
        return pin;
    }

    /**
     * Each setText fires GenericPinTextWatcher, and every emptied box after the first requests
     * focus on its predecessor.
     */
    public void resetPinFields(){
        edtPinNumberOne.setText("");
        edtPinNumberTwo.setText("");
        edtPinNumberThree.setText("");
        edtPinNumberFour.setText("");
    }

    /**
     * Each setText fires GenericConfirmPinTextWatcher, which moves focus back the same way as for
     * the new-PIN boxes.
     */
    public void resetConfirmPinFields(){
        edtConfirmPinOne.setText("");
        edtConfirmPinTwo.setText("");
        edtConfirmPinThree.setText("");
        edtConfirmPinFour.setText("");
    }

    /**
     * Joins the four confirm boxes in order. The confirm watcher compares the result with
     * getPinNumber.
     */
    private String getConfirmPin() {
        String confirmPin = edtConfirmPinOne.getText().toString() +
                edtConfirmPinTwo.getText().toString() +
                edtConfirmPinThree.getText().toString() +
                edtConfirmPinFour.getText().toString();
        return confirmPin;
    }

    private String getPinNumber() {
        String pinNumber = edtPinNumberOne.getText().toString() +
                edtPinNumberTwo.getText().toString() +
                edtPinNumberThree.getText().toString() +
                edtPinNumberFour.getText().toString();
        return pinNumber;
    }

    /**
     * Produces one "*" per character, spaces included. "abcd1234" gives eight stars and an empty
     * password gives an empty string. The stars are the visible chat text, while the real value
     * goes in the payload.
     */
    private String getPasswordStars(String password) {
        String stars = "";
        for (int i = 0; i < password.length(); i++) {
            stars = stars + "*";
        }
        return stars;
    }

    /**
     * Chains the six OTP boxes. One character moves focus to the next box, and deleting to empty
     * moves focus back. Box one has no predecessor, so it only moves forward.
     */
    public class GenericTextWatcher implements TextWatcher{
        private View view;
        private GenericTextWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int id = view.getId();
            if (id == R.id.edtOtpNumberOne) {
                if(text.length() == 1)
                    edtOtpNumberTwo.requestFocus();
            } else if (id == R.id.edtOtpNumberTwo) {
                if(text.length() == 1)
                    edtOtpNumberThree.requestFocus();
                else if(text.length() == 0)
                    edtOtpNumberOne.requestFocus();
            } else if (id == R.id.edtOtpNumberThree) {
                if(text.length() == 1)
                    edtOtpNumberFour.requestFocus();
                else if(text.length() == 0)
                    edtOtpNumberTwo.requestFocus();
            } else if (id == R.id.edtOtpNumberFour) {
                if(text.length() == 1)
                    edtOtpNumberFive.requestFocus();
                else if(text.length() == 0)
                    edtOtpNumberThree.requestFocus();
            } else if (id == R.id.edtOtpNumberFive) {
                if(text.length() == 1)
                    edtOtpNumberSix.requestFocus();
                else if(text.length() == 0)
                    edtOtpNumberFour.requestFocus();
            } else if (id == R.id.edtOtpNumberSix) {
                // Filling box six triggers the submit. validate rechecks all six boxes because
                // focus can be moved by tapping, leaving an earlier box empty.
                if(text.length() == 1) {
                    if(validate()){
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.dismiss();
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Shows six stars in chat and sends the OTP with the optional PII suffix
                        // appended directly, with no space. For example, "123456" and suffix "X"
                        // send "123456X".
                        composeFooterInterface.onSendClick("******",
                                !StringUtils.isNullOrEmpty(payloadInner.getPiiSuffix()) ? getOtpString() + payloadInner.getPiiSuffix() : getOtpString(), false);
                    }else{
                        ToastUtils.showToast(getActivity(), "Invalid OTP, Kindly enter six digits otp.");
                        // Clearing box six fires this watcher again with length 0, which moves
                        // focus back to box five.
                        edtOtpNumberSix.setText("");
                    }
                }
                else if(text.length() == 0)
                    edtOtpNumberFive.requestFocus();
            }
        }
    }

    /**
     * Returns false at the first empty box, checking boxes one to six in order. Content is not
     * checked to be a digit.
     */
    private boolean validate() {
        if (StringUtils.isNullOrEmpty(edtOtpNumberOne.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtOtpNumberTwo.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtOtpNumberThree.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtOtpNumberFour.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtOtpNumberFive.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtOtpNumberSix.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Chains the four new-PIN boxes like the OTP watcher. The fourth box hands focus to the first
     * confirm box instead of submitting.
     */
    public class GenericPinTextWatcher implements TextWatcher{
        private View view;
        private GenericPinTextWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int id = view.getId();
            if (id == R.id.edtPinNumberOne) {
                if(text.length() == 1)
                    edtPinNumberTwo.requestFocus();
            } else if (id == R.id.edtPinNumberTwo) {
                if(text.length() == 1)
                    edtPinNumberThree.requestFocus();
                else if(text.length() == 0)
                    edtPinNumberOne.requestFocus();
            } else if (id == R.id.edtPinNumberThree) {
                if(text.length() == 1)
                    edtPinNumberFour.requestFocus();
                else if(text.length() == 0)
                    edtPinNumberTwo.requestFocus();
            } else if (id == R.id.edtPinNumberFour) {
                // A full PIN moves on to confirmation. A gap shows a toast and clears box four,
                // whose own watcher then moves focus back to box three.
                if(text.length() == 1) {
                    if(validatePinNumber()){
                        edtConfirmPinOne.requestFocus();
                    }else{
                        ToastUtils.showToast(getActivity(), "Invalid PIN, Kindly enter four digits pin.");
                        edtPinNumberFour.setText("");
                    }
                }
                else if(text.length() == 0)
                    edtPinNumberThree.requestFocus();
            }
        }
    }

    /**
     * Handles both the wallet number field and the four wallet PIN boxes, branching on the id of
     * the view it was created for.
     */
    public class SalikPinTextWatcher implements TextWatcher{
        private View view;
        private SalikPinTextWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int id = view.getId();
            // The description turns red for any length other than exactly 8, including empty, and
            // returns to the normal subtext color at 8.
            if (id == R.id.edtWalletNumber) {
                if (text.length() != 8) {
                    tvWalletDescription.setTextColor(getResources().getColor(R.color.color_red));
                }else{
                    tvWalletDescription.setTextColor(getResources().getColor(R.color.newSubtxtFontBlack));
                }
            } else if (id == R.id.edtSalikNumberOne) {
                if(text.length() == 1)
                    edtSalikNumberTwo.requestFocus();
            } else if (id == R.id.edtSalikNumberTwo) {
                if(text.length() == 1)
                    edtSalikNumberThree.requestFocus();
                else if(text.length() == 0)
                    edtSalikNumberOne.requestFocus();
            } else if (id == R.id.edtSalikNumberThree) {
                if(text.length() == 1)
                    edtSalikNumberFour.requestFocus();
                else if(text.length() == 0)
                    edtSalikNumberTwo.requestFocus();
            } else if (id == R.id.edtSalikNumberFour) {
                if(text.length() == 1) {
                    // The PIN is submitted only when the wallet number has exactly eight
                    // characters. Both failure branches below clear the PIN boxes and show a
                    // toast.
                    if (!StringUtils.isNullOrEmpty(edtWalletNumber.getText().toString()) && edtWalletNumber.getText().toString().length() == 8) {
                        if(validateSalikPinNumber()) {
                            if (bottomSheetDialog != null) {
                                bottomSheetDialog.dismiss();
                            }

                            // The wallet number is sent first, as both the display text and the
                            // payload.
                            composeFooterInterface.onSendClick(edtWalletNumber.getText().toString(),
                                    edtWalletNumber.getText().toString(), false);

                            // The PIN goes out as a second message 300 ms later through a Handler
                            // on the current (main) thread's looper. It is masked as "****" and
                            // has the optional PII suffix appended.
                            Handler handler = new Handler();
                            Runnable delayrunnable = new Runnable() {
                                @Override
                                public void run() {
                                    composeFooterInterface.onSendClick("****",
                                            !StringUtils.isNullOrEmpty(payloadInner.getPiiSuffix()) ? getSalikPin() + payloadInner.getPiiSuffix() : getSalikPin(), false);
                                }
                            };
                            handler.postDelayed(delayrunnable, 300);
                        } else{
                            // An incomplete PIN clears the four boxes, returns focus to box one
                            // and shows a toast.
                            resetSalikPinFields();
                            Toast.makeText(getActivity(), "Please enter four digit pin number", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        resetSalikPinFields();
                        Toast.makeText(getActivity(), payloadInner != null && !StringUtils.isNullOrEmpty(payloadInner.getError_message()) ? payloadInner.getError_message() : "Please enter eight digit Wallet Number", Toast.LENGTH_SHORT).show();
                    }
                }
                else if(text.length() == 0)
                    edtSalikNumberThree.requestFocus();
            }
        }
    }

    /**
     * Returns false at the first empty new-PIN box, in order one to four.
     */
    private boolean validatePinNumber() {
        if (StringUtils.isNullOrEmpty(edtPinNumberOne.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtPinNumberTwo.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtPinNumberThree.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtPinNumberFour.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false at the first empty wallet PIN box, in order one to four.
     */
    private boolean validateSalikPinNumber() {
        if (StringUtils.isNullOrEmpty(edtSalikNumberOne.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtSalikNumberTwo.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtSalikNumberThree.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtSalikNumberFour.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false at the first empty confirm box, in order one to four.
     */
    private boolean validateConfirmPinNumber() {
        if (StringUtils.isNullOrEmpty(edtConfirmPinOne.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtConfirmPinTwo.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtConfirmPinThree.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtConfirmPinFour.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Chains the four confirm boxes. The fourth box runs the match and strength checks, then
     * submits.
     */
    public class GenericConfirmPinTextWatcher implements TextWatcher{
        private View view;
        private GenericConfirmPinTextWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int id = view.getId();
            if (id == R.id.edtConfirmPinOne) {
                if(text.length() == 1)
                    edtConfirmPinTwo.requestFocus();
            } else if (id == R.id.edtConfirmPinTwo) {
                if(text.length() == 1)
                    edtConfirmPinThree.requestFocus();
                else if(text.length() == 0)
                    edtConfirmPinOne.requestFocus();
            } else if (id == R.id.edtConfirmPinThree) {
                if(text.length() == 1)
                    edtConfirmPinFour.requestFocus();
                else if(text.length() == 0)
                    edtConfirmPinTwo.requestFocus();
            } else if (id == R.id.edtConfirmPinFour) {
                // On the fourth confirm box the checks run in order: all four boxes are filled,
                // they equal the new PIN, and they are neither four equal digits nor an ascending
                // run. Each rejection clears both PIN groups, shows a payload message in
                // tvErrorMessage and hides the keyboard.
                if(text.length() == 1) {
                    if(validateConfirmPinNumber()){
                        // A mismatch shows warningMessage, while the repeated and consecutive
                        // rules below show errorMessage instead.
                        if(!getConfirmPin().equalsIgnoreCase(getPinNumber())) {
                            resetPinFields();
                            resetConfirmPinFields();
                            tvErrorMessage.setVisibility(View.VISIBLE);
                            tvErrorMessage.setText(payloadInner.getWarningMessage());
                            AppUtils.showHideVirtualKeyboard(getActivity(), edtConfirmPinFour, false);
                        }else{
                            // For example, "7777" is rejected as repeated and "3456" as
                            // consecutive, while "6543" passes both checks.
                            if(checkForRepeatedNumbers(edtConfirmPinOne.getText().toString(),edtConfirmPinTwo.getText().toString(),edtConfirmPinThree.getText().toString(),edtConfirmPinFour.getText().toString())){
                                resetPinFields();
                                resetConfirmPinFields();
                                tvErrorMessage.setVisibility(View.VISIBLE);
                                tvErrorMessage.setText(payloadInner.getErrorMessage());
                                AppUtils.showHideVirtualKeyboard(getActivity(), edtConfirmPinFour, false);
                            }else if(checkForConsecutiveNumbers(edtConfirmPinOne.getText().toString(),edtConfirmPinTwo.getText().toString(),edtConfirmPinThree.getText().toString(),edtConfirmPinFour.getText().toString())){
                                resetPinFields();
                                resetConfirmPinFields();
                                tvErrorMessage.setVisibility(View.VISIBLE);
                                tvErrorMessage.setText(payloadInner.getErrorMessage());
                                AppUtils.showHideVirtualKeyboard(getActivity(), edtConfirmPinFour, false);
                            }else {
                                if (bottomSheetDialog != null) {
                                    bottomSheetDialog.dismiss();
                                }

                                // Here the confirm PIN equals the new PIN. It is shown as "****"
                                // and sent with the optional PII suffix appended directly.
                                composeFooterInterface.onSendClick("****",
                                        !StringUtils.isNullOrEmpty(payloadInner.getPiiSuffix()) ? getConfirmPin() + payloadInner.getPiiSuffix() : getConfirmPin(), false);
                            }
                        }
                    }else{
                        ToastUtils.showToast(getActivity(), "Invalid PIN, Kindly enter four digits pin.");
                        edtConfirmPinFour.setText("");
                    }
                }
                else if(text.length() == 0)
                    edtConfirmPinThree.requestFocus();
            }
        }
    }

    /**
     * Checks new, then confirm, then old for emptiness and toasts about the first empty one.
     * PasswordTextWatcher also calls it when confirm matches new, so typing there can raise the
     * same toasts.
     */
    private boolean passwordValidate() {
        if (StringUtils.isNullOrEmpty(edtPassword.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter password", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isNullOrEmpty(edtConfirmPassword.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter confirm password", Toast.LENGTH_SHORT).show();
            return false;
        } else if(StringUtils.isNullOrEmpty(edtOldPassword.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter old password", Toast.LENGTH_SHORT).show();
            return false;
        } else{
            return true;
        }
    }

    /**
     * Performs the same three emptiness checks without toasts. It only sets the submit button's
     * opacity.
     */
    private boolean passwordSubmitEnabled(){
        if (StringUtils.isNullOrEmpty(edtPassword.getText().toString())) {
            return false;
        }else if (StringUtils.isNullOrEmpty(edtConfirmPassword.getText().toString())) {
            return false;
        }
        else if (StringUtils.isNullOrEmpty(edtOldPassword.getText().toString())) {
            return false;
        } else{
            return true;
        }
    }

    /**
     * Returns true at the first uppercase character, so "abC" is true at index 2. An empty string
     * gives false.
     */
    private boolean isCapital(String str) {
        for (int k = 0; k < str.length(); k++) {
            if (Character.isUpperCase(str.charAt(k))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first lowercase character, so "AB1c" is true at index 3. An empty string
     * gives false.
     */
    private boolean isLowerCase(String str) {
        for (int k = 0; k < str.length(); k++) {
            if (Character.isLowerCase(str.charAt(k))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first digit. Character.isDigit also accepts digits of other scripts,
     * such as Arabic-Indic digits. An empty string gives false.
     */
    private boolean isNumeric(String str) {
        for (int k = 0; k < str.length(); k++) {
            if (Character.isDigit(str.charAt(k))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the error panel when a field gains focus. Losing focus does nothing, and ivInfoVisible
     * reopens the panel.
     */
    public class EdtFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                rlError.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the password rule ticks, title colors, mismatch text and submit opacity as each of
     * the three fields changes.
     */
    public class PasswordTextWatcher implements TextWatcher{
        private View view;
        private PasswordTextWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int id = view.getId();
            // The ticks cover at least one lowercase letter, at least one digit and a length above
            // 7. "abcd1234" ticks all three, while "abcd123" misses the length.
            if (id == R.id.edtPassword) {
                if(isLowerCase(text)){
                    ivLowerCase.setImageResource(R.mipmap.correct);
                }else{
                    ivLowerCase.setImageResource(R.mipmap.grey_correct);
                }

                if(isNumeric(text)){
                    ivNumeric.setImageResource(R.mipmap.correct);
                }else{
                    ivNumeric.setImageResource(R.mipmap.grey_correct);
                }

                if(text.length() > 7) {
                    ivEightToTwenty.setImageResource(R.mipmap.correct);
                } else{
                    ivEightToTwenty.setImageResource(R.mipmap.grey_correct);
                }

                // The title turns red only for non-empty text that fails a rule. Opacity changes
                // only in the passing case, so failing text leaves the button as it was.
                if(isLowerCase(text) && isNumeric(text) && text.length() > 7) {
                    tvPasswordTitle.setTextColor(getResources().getColor(R.color.txtFontBlack));
                    if(passwordSubmitEnabled()){tvSubmitPassword.setAlpha(1f);}else{tvSubmitPassword.setAlpha(0.5f);}
                } else{
                    if(text.length() > 0){
                        tvPasswordTitle.setTextColor(getResources().getColor(R.color.color_red));
                    }else{
                        tvPasswordTitle.setTextColor(getResources().getColor(R.color.txtFontBlack));
                    }
                }
            } else if (id == R.id.edtConfirmPassword) {
                // Compares with equals on the untrimmed text of both fields. A match hides the
                // mismatch text and raises opacity only if passwordValidate passes.
                if(text.equals(edtPassword.getText().toString())){
                    tvConfirmPasswordTitle.setTextColor(getResources().getColor(R.color.txtFontBlack));
                    tvPasswordMismatch.setVisibility(View.INVISIBLE);
                    if(passwordValidate()){tvSubmitPassword.setAlpha(1f);}
                }
                else{
                    // An empty confirm field only resets the title color and leaves the mismatch
                    // text and opacity unchanged.
                    if(text.length() > 0){
                        tvConfirmPasswordTitle.setTextColor(getResources().getColor(R.color.color_red));
                        tvPasswordMismatch.setVisibility(View.VISIBLE);
                        tvSubmitPassword.setAlpha(0.5f);
                    }else{
                        tvConfirmPasswordTitle.setTextColor(getResources().getColor(R.color.txtFontBlack));
                    }
                }
            } else if (id == R.id.edtOldPassword) {
                // Old-password edits can only raise the opacity, and clearing the field never dims
                // the button.
                if(text.length() > 0){
                    if(passwordSubmitEnabled()){tvSubmitPassword.setAlpha(1f);}
                }
            }
        }
    }

    /**
     * Returns true when all four strings are equal, so "7", "7", "7", "7" gives true.
     */
    private boolean checkForRepeatedNumbers(String s1, String s2, String s3, String s4){
        return s1.equalsIgnoreCase(s2) && s2.equalsIgnoreCase(s3) && s3.equalsIgnoreCase(s4);
    }

    /**
     * Only ascending runs of step one count. "1", "2", "3", "4" gives 1+1==2, 2+1==3 and 3+1==4,
     * so true, while "4", "3", "2", "1" gives false. The strings are parsed with
     * StringUtils.getInt.
     */
    private boolean checkForConsecutiveNumbers(String s1, String s2, String s3, String s4){
        int n1 = StringUtils.getInt(s1);
        int n2 = StringUtils.getInt(s2);
        int n3 = StringUtils.getInt(s3);
        int n4 = StringUtils.getInt(s4);
        return n1+1 == n2 && n2+1 == n3 && n3+1 == n4;
    }

    /**
     * Sets the target for every send made by this sheet. It must be called before the user can
     * interact with the sheet.
     */
    public void setComposeFooterInterface(ComposeFooterInterface composeFooterInterface) {
        this.composeFooterInterface = composeFooterInterface;
    }

}
