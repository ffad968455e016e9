/*
 * Shows a drop-down chat template: a title, plus a tappable row whose text holds the current
 * choice. populateData fills both from a payload and makes the row open a
 * CustomDropDownSheetFragment. The sheet gets the heading, the options, both callback interfaces
 * and the row's TextView. The sheet reports a pick back through sessionExpired, which updates the
 * row and writes the pick into the payload. The callback setters only need to run before the row
 * is tapped, because the sheet reads the fields at that moment.
 */
package kore.botssdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import kore.botssdk.application.AppControl;
import kore.botssdk.dialogs.CustomDropDownSheetFragment;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.listener.InvokeGenericWebViewInterface;
import kore.botssdk.listener.SessionExpiryListner;
import kore.botssdk.models.PayloadInner;
import kore.botssdk.utils.KaFontUtils;
import kore.botssdk.utils.StringUtils;
import kore.botssdks.R;

public class CustomDropDownTemplate extends LinearLayout implements SessionExpiryListner {

    private Context mContext;
    private LinearLayout llSpinner;
    private TextView tvDropDownTitle;
    private TextView tvSpinner;
    /**
     * Kept so the click handler and sessionExpired both act on the most recently bound payload.
     */
    private PayloadInner payloadInn;
    private String selectedString;
    private float dp1;
    private ComposeFooterInterface composeFooterInterface;
    private InvokeGenericWebViewInterface invokeGenericWebViewInterface;

    public CustomDropDownTemplate(Context context) {
        super(context);
        mContext=context;
        init();
    }
    public CustomDropDownTemplate(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }
    public CustomDropDownTemplate(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        init();
    }
    private void init(){
        // Attaching to this layout makes the inflated tree children of this view, and the custom
        // font is applied across that whole tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_drop_down_template, this, true);
        KaFontUtils.applyCustomFont(getContext(),view);
        llSpinner = view.findViewById(R.id.llSpinner);
        tvDropDownTitle = view.findViewById(R.id.tvDropDownTitle);
        tvSpinner = view.findViewById(R.id.tvSpinner);
        // The int cast drops the fraction before widening back to float, so a dp1 of 2.75 is
        // stored as 2.0.
        dp1 = (int) AppControl.getInstance().getDimensionUtil().dp1;
    }

    public ComposeFooterInterface getComposeFooterInterface() {
        return composeFooterInterface;
    }

    public InvokeGenericWebViewInterface getInvokeGenericWebViewInterface() {
        return invokeGenericWebViewInterface;
    }

    public void populateData(PayloadInner payloadInn, boolean isShowAllButton) {
        // A null payload leaves the view unchanged and sets no click listener.
        if (payloadInn != null) {
            this.payloadInn = payloadInn;
            // Title and row text are only replaced when the payload value is non-empty; otherwise
            // the view keeps whatever text it already shows.
            if (!StringUtils.isNullOrEmpty(payloadInn.getHeading())) {
                tvDropDownTitle.setText(this.payloadInn.getHeading());
            }
            if (!StringUtils.isNullOrEmpty(this.payloadInn.getMessageTodisplay())) {
                tvSpinner.setText(this.payloadInn.getMessageTodisplay());
            }
            llSpinner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDropDownSheetFragment customDropDownSheetFragment = new CustomDropDownSheetFragment();
                    // Not cancelable, so a back press or an outside tap does not dismiss the
                    // sheet.
                    customDropDownSheetFragment.setCancelable(false);
                    customDropDownSheetFragment.setData(CustomDropDownTemplate.this.payloadInn.getHeading(),CustomDropDownTemplate.this.payloadInn.getCustomDropDownModels());
                    customDropDownSheetFragment.setComposeFooterInterface(composeFooterInterface);
                    customDropDownSheetFragment.setInvokeGenericWebViewInterface(invokeGenericWebViewInterface);
                    // Registering this view as the listener routes the sheet's pick into
                    // sessionExpired.
                    customDropDownSheetFragment.setListClickableListner(CustomDropDownTemplate.this);
                    customDropDownSheetFragment.setSpinnerText(tvSpinner);
                    // The hosting context must be a FragmentActivity, or this cast throws a
                    // ClassCastException.
                    customDropDownSheetFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "add_tags");
                }
            });

            // This must follow setOnClickListener, which itself makes the view clickable; when
            // isShowAllButton is false, the row is disabled and taps do not open the sheet.
            llSpinner.setClickable(isShowAllButton);
            llSpinner.setEnabled(isShowAllButton);
        }
    }

    // Receives the item picked in the drop-down sheet and keeps it as the displayed message.
    @Override
    public void sessionExpired(String messageToSend, String displayMessage) {
        // The message to send is both shown and stored; displayMessage is not used.
        tvSpinner.setText(messageToSend);
        selectedString = messageToSend;
        // Writing the pick into the payload lets a later populateData with the same payload show
        // it again.
        if (payloadInn != null) {
            payloadInn.setMessageTodisplay(messageToSend);
        }
    }

    public void setComposeFooterInterface(ComposeFooterInterface composeFooterInterface) {
        this.composeFooterInterface = composeFooterInterface;
    }

    public void setInvokeGenericWebViewInterface(InvokeGenericWebViewInterface invokeGenericWebViewInterface) {
        this.invokeGenericWebViewInterface = invokeGenericWebViewInterface;
    }
}
