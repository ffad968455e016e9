/*
 * Shows a bottom-sheet form for a card number, an optional CVV, a birth date and a user name,
 * checks the entries and sends them as a JSON string through the compose footer. setData and
 * setComposeFooterInterface need to be called before the view is built: onCreateView reads
 * payloadInner to fill labels and decide whether the CVV row shows, and both click handlers call
 * composeFooterInterface without a null check. The isCVV flag, set while the view is built,
 * controls both the card length limit and validate(). GenericTextWatcher re-runs validate() on
 * every edit to dim or brighten the submit button. Submit dismisses the sheet and sends the
 * payload; close dismisses it and sends "Cancel".
 */
package kore.botssdk.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kore.botssdk.application.AppControl;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.listener.InvokeGenericWebViewInterface;
import kore.botssdk.models.PayloadInner;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.StringUtils;
import kore.botssdks.R;

public class UserValidationActionSheet extends BottomSheetDialogFragment {
    private EditText edtCardDetails, edtCvvInput, edtBirthDateInput, edtUserName;
    private View view;
    private ImageView btnClose;
    private LinearLayout llCVVDetails;
    private PayloadInner payloadInner;
    private TextView tvCardDetailsTitle, tvErrorCardDetails, tvCvvTitle, tvErrorCvv, tvBirthDateTitle,
            tvErrorBirthDate, tvUserNameTitle, tvErrorUserName, tvSubmitDetails, tvUserValidationHeader;
    private ComposeFooterInterface composeFooterInterface;
    private InvokeGenericWebViewInterface invokeGenericWebViewInterface;
    /**
     * True only when the payload carries CVV details; nothing resets it, so it keeps its value
     * until the fragment is recreated.
     */
    private boolean isCVV;
    /**
     * Pixel size of one dp, taken from the app's dimension helper and used to turn dp counts into
     * pixels for the sheet height.
     */
    private int dp1;
    private Gson gson = new Gson();

    /**
     * Puts the four raw field values into a map, and Gson turns the map into a JSON object string
     * such as {"cardnumber":"...","cvv":"",...}; key order follows the HashMap, not the call
     * order. When the CVV row is hidden, the CVV field's text is still sent. Returns null if
     * building the JSON throws.
     */
    private String getPayload(String cardnumber , String cvv , String birthdate  ,String username )
    {
        String finalJsonStr = null;
        try
        {
            // Adding all content to form submit
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("cardnumber", cardnumber);
            hashMap.put("cvv", cvv);
            hashMap.put("birthdate", birthdate);
            hashMap.put("username", username);


            final JsonElement jsonElement = gson.toJsonTree(hashMap);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            finalJsonStr = jsonObject.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return finalJsonStr;
    }

    private BottomSheetDialog bottomSheetDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field so the submit and close handlers can dismiss the sheet.
        bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dp1 = (int) AppControl.getInstance(getContext()).getDimensionUtil().dp1;
        bottomSheetDialog.setOnShowListener(dialog -> {
            final BottomSheetDialog d = (BottomSheetDialog) dialog;
            final FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            // Sheet height is the screen height minus 170 dp; for example, with a 2000 px screen
            // and dp1 = 3 it becomes 2000 - 510 = 1490 px.
            bottomSheet.getLayoutParams().height = (int) (AppControl.getInstance(getContext()).getDimensionUtil().screenHeight - (dp1 * 170));
            // A peek height larger than the screen is larger than the sheet itself, so the sheet
            // opens at its full set height rather than partly collapsed.
            BottomSheetBehavior.from(bottomSheet).setPeekHeight((int) AppControl.getInstance(getContext()).getDimensionUtil().screenHeight + 10);
        });
        return bottomSheetDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_validation_action_sheet, container, false);

        // Layout direction can only be set on API 17 and above; the form goes right-to-left only
        // when the preferred language is "ar".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            view.setLayoutDirection(SDKConfiguration.Server.PREFERRED_LANGUAGE.equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);


        edtCardDetails = view.findViewById(R.id.edtCardDetails);
        edtCvvInput = view.findViewById(R.id.edtCvvInput);
        edtBirthDateInput = view.findViewById(R.id.edtBirthDateInput);
        edtUserName = view.findViewById(R.id.edtUserName);

        tvUserValidationHeader = view.findViewById(R.id.tvUserValidationHeader);

        tvCardDetailsTitle = view.findViewById(R.id.tvCardDetailsTitle);
        tvErrorCardDetails = view.findViewById(R.id.tvErrorCardDetails);

        tvCvvTitle = view.findViewById(R.id.tvCvvTitle);
        tvErrorCvv = view.findViewById(R.id.tvErrorCvv);

        tvBirthDateTitle = view.findViewById(R.id.tvBirthDateTitle);
        tvErrorBirthDate = view.findViewById(R.id.tvErrorBirthDate);

        tvUserNameTitle = view.findViewById(R.id.tvUserNameTitle);
        tvErrorUserName = view.findViewById(R.id.tvErrorUserName);

        tvSubmitDetails = view.findViewById(R.id.tvSubmitDetails);
        btnClose = view.findViewById(R.id.btnClose);

        llCVVDetails = view.findViewById(R.id.llCVVDetails);

        // Without a payload or form details, the layout's default labels stay in place, isCVV
        // stays false and validate() then demands a 12-character card number.
        if(payloadInner != null && payloadInner.getForm_details() != null) {

            tvUserValidationHeader.setText(payloadInner.getHeading());

            if (payloadInner.getForm_details().getCardDetails() != null) {
                if (!StringUtils.isNullOrEmpty(payloadInner.getForm_details().getCardDetails().getLabel()))
                    tvCardDetailsTitle.setText(payloadInner.getForm_details().getCardDetails().getLabel());
                if (!StringUtils.isNullOrEmpty(payloadInner.getForm_details().getCardDetails().getErrorMessage()))
                    tvErrorCardDetails.setText(payloadInner.getForm_details().getCardDetails().getErrorMessage());
            }

            if (payloadInner.getForm_details().getCvvDetails() != null) {
                // The input limit matches the length validate() requires: 16 characters when a CVV
                // is asked for, 12 otherwise.
                setEditTextMaxLength(16);
                llCVVDetails.setVisibility(View.VISIBLE);
                isCVV = true;
                if (!StringUtils.isNullOrEmpty(payloadInner.getForm_details().getCvvDetails().getLabel()))
                    tvCvvTitle.setText(payloadInner.getForm_details().getCvvDetails().getLabel());
                if (!StringUtils.isNullOrEmpty(payloadInner.getForm_details().getCvvDetails().getErrorMessage()))
                    tvErrorCvv.setText(payloadInner.getForm_details().getCvvDetails().getErrorMessage());
            } else {
                setEditTextMaxLength(12);
                llCVVDetails.setVisibility(View.GONE);
            }

            if (payloadInner.getForm_details().getBirthDate() != null) {
                if (!StringUtils.isNullOrEmpty(payloadInner.getForm_details().getBirthDate().getLabel()))
                    tvBirthDateTitle.setText(payloadInner.getForm_details().getBirthDate().getLabel());
                if (!StringUtils.isNullOrEmpty(payloadInner.getForm_details().getBirthDate().getErrorMessage()))
                    tvErrorBirthDate.setText(payloadInner.getForm_details().getBirthDate().getErrorMessage());
            }

            if (payloadInner.getForm_details().getUsername() != null) {
                if (!StringUtils.isNullOrEmpty(payloadInner.getForm_details().getUsername().getLabel()))
                    tvUserNameTitle.setText(payloadInner.getForm_details().getUsername().getLabel());
                if (!StringUtils.isNullOrEmpty(payloadInner.getForm_details().getUsername().getErrorMessage()))
                    tvErrorUserName.setText(payloadInner.getForm_details().getUsername().getErrorMessage());
            }
        }

        // Nothing happens unless validate() passes. The sheet is dismissed before the payload is
        // handed to sendWithSomeDelay with an empty first argument and a delay of 0.
        InstrumentationCallbacks.setOnClickListenerCalled(tvSubmitDetails, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()) {
                    if(bottomSheetDialog != null)
                        bottomSheetDialog.dismiss();
                    composeFooterInterface.sendWithSomeDelay("", getPayload(edtCardDetails.getText().toString(),
                            edtCvvInput.getText().toString(), edtBirthDateInput.getText().toString(),
                            edtUserName.getText().toString()), 0, true);
                }
            }
        });
        InstrumentationCallbacks.setOnClickListenerCalled(btnClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottomSheetDialog != null)
                    bottomSheetDialog.dismiss();
                // Closing counts as an answer: the literal text "Cancel" is sent through
                // onSendClick.
                composeFooterInterface.onSendClick("Cancel", false);
            }
        });

        // Each watcher holds its own EditText, so the one watcher class can branch on the view id.
        edtCardDetails.addTextChangedListener(new GenericTextWatcher(edtCardDetails));
        edtCvvInput.addTextChangedListener(new GenericTextWatcher(edtCvvInput));
        edtBirthDateInput.addTextChangedListener(new GenericTextWatcher(edtBirthDateInput));
        edtUserName.addTextChangedListener(new GenericTextWatcher(edtUserName));

        return view;
    }

    public void setComposeFooterInterface(ComposeFooterInterface composeFooterInterface) {
        this.composeFooterInterface = composeFooterInterface;
    }

    public void setData(PayloadInner payloadInner){
        this.payloadInner = payloadInner;
    }

    /**
     * Replaces every filter on the card field with a single length filter; only the card field is
     * affected.
     */
    public void setEditTextMaxLength(int length) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        edtCardDetails.setFilters(FilterArray);
    }

    /**
     * Checks the fields in a fixed order (card, CVV, birth date, user name) and stops at the first
     * failure. It only makes that field's error label visible and never hides any label; hiding is
     * left to GenericTextWatcher. For example, with isCVV false and card "1234", the length 4 is
     * not 12, so the card error shows and false is returned. Both CVV checks are skipped when
     * isCVV is false.
     */
    private boolean validate(){
        if(StringUtils.isNullOrEmpty(edtCardDetails.getText().toString())){
            tvErrorCardDetails.setVisibility(View.VISIBLE);
            return false;
        }
        if((isCVV && edtCardDetails.getText().toString().length() != 16) || (!isCVV && edtCardDetails.getText().toString().length() != 12)){
            tvErrorCardDetails.setVisibility(View.VISIBLE);
            return false;
        }
        if(isCVV && StringUtils.isNullOrEmpty(edtCvvInput.getText().toString())){
            tvErrorCvv.setVisibility(View.VISIBLE);
            return false;
        }
        if(isCVV && edtCvvInput.getText().toString().length() != 3){
            tvErrorCvv.setVisibility(View.VISIBLE);
            return false;
        }
        if(StringUtils.isNullOrEmpty(edtBirthDateInput.getText().toString())){
            tvErrorBirthDate.setVisibility(View.VISIBLE);
            return false;
        }
        // The birth date must match dd/MM/yyyy exactly, so "5/3/1990" fails while "05/03/1990"
        // passes.
        if(!isValidFormat("dd/MM/yyyy", edtBirthDateInput.getText().toString())){
            tvErrorBirthDate.setVisibility(View.VISIBLE);
            return false;
        }
        if(StringUtils.isNullOrEmpty(edtUserName.getText().toString())){
            tvErrorUserName.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Gives live feedback as the user types. It hides a field's error once its own rule holds,
     * then runs the full validate() to set the submit button's alpha to 1 or 0.5. Because
     * validate() stops at the first failing field and shows its error, a correct entry in one
     * field can reveal the error label of an earlier or later field that is still empty.
     */
    public class GenericTextWatcher implements TextWatcher {

        private View view;
        private GenericTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            String input = editable.toString();
            // The card number is judged only by length here, with the same 16/12 rule as
            // validate(). Any other length shows the error at once and dims submit.
            if(view.getId() == R.id.edtCardDetails){
                if((isCVV && input.length() == 16) || (!isCVV && input.length() == 12)){
                    tvErrorCardDetails.setVisibility(View.INVISIBLE);
                    if(validate()) tvSubmitDetails.setAlpha(1f);
                    else tvSubmitDetails.setAlpha(0.5f);
                }
                else{
                    tvErrorCardDetails.setVisibility(View.VISIBLE);
                    tvSubmitDetails.setAlpha(0.5f);
                }
            }
            else if(view.getId() == R.id.edtCvvInput){
                // The CVV needs exactly three characters. This branch does not check isCVV, but
                // the field can only be edited when its row is visible.
                if(input.length() == 3){
                    tvErrorCvv.setVisibility(View.INVISIBLE);
                    if(validate()) tvSubmitDetails.setAlpha(1f);
                    else tvSubmitDetails.setAlpha(0.5f);
                }
                else{
                    tvErrorCvv.setVisibility(View.VISIBLE);
                    tvSubmitDetails.setAlpha(0.5f);
                }
            }
            else if(view.getId() == R.id.edtBirthDateInput){

                // The if has no braces, and the else belongs to the inner if. An empty birth date
                // therefore changes neither the error label nor the button alpha.
                if(input.length() > 0)
                    if(isValidFormat("dd/MM/yyyy", input)){
                        tvErrorBirthDate.setVisibility(View.INVISIBLE);
                        if(validate()) tvSubmitDetails.setAlpha(1f);
                        else tvSubmitDetails.setAlpha(0.5f);
                    }
                    else{
                        tvErrorBirthDate.setVisibility(View.VISIBLE);
                        tvSubmitDetails.setAlpha(0.5f);
                    }
            }
            else if(view.getId() == R.id.edtUserName){
                // The error is hidden only for non-empty input, but validate() runs on every edit.
                // Clearing the name can therefore show its error again once the earlier fields
                // pass.
                if(input.length() > 0)
                    tvErrorUserName.setVisibility(View.INVISIBLE);
                if(validate()) tvSubmitDetails.setAlpha(1f);
                else tvSubmitDetails.setAlpha(0.5f);
            }
        }
    }

    /**
     * Parses the value, formats the resulting date back with the same pattern and requires the
     * text to match. This round trip rejects input the lenient parser would accept. For example,
     * "1/2/2020" formats back as "01/02/2020", and "32/01/2020" rolls over to "01/02/2020"; both
     * differ from the input, so both return false. Text that cannot be parsed, including an empty
     * string, throws ParseException, leaves date null and returns false. The pattern is read with
     * the default locale.
     */
    public static boolean isValidFormat(String format, String value) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(value);
            if (!value.equals(sdf.format(date))) {
                date = null;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date != null;
    }

    public void setInvokeGenericWebViewInterface(InvokeGenericWebViewInterface invokeGenericWebViewInterface) {
        this.invokeGenericWebViewInterface = invokeGenericWebViewInterface;
    }
}
