package kore.botssdk.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import kore.botssdk.dialogs.CustomFeedbackFragmentBottomSheetDialog;
import kore.botssdk.dialogs.OtpValidationFragment;
import kore.botssdk.dialogs.UserValidationActionSheet;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.listener.InvokeGenericWebViewInterface;
import kore.botssdk.listener.TypingListner;
import kore.botssdk.models.BotResponse;
import kore.botssdk.models.PayloadInner;
import kore.botssdk.models.PayloadOuter;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.StringUtils;
import kore.botssdk.view.BotWelcomeTemplateView;
import kore.botssdk.view.CustomDropDownTemplate;
import kore.botssdk.view.QuickReplyView;
import kore.botssdks.R;

/**
 * The chat list (the user's and the bot's messages, welcome cards and drop-downs) and its footer
 * (quick replies, pickers and the template sheets that AutoDequeueQueue hands it).
 */
public class BotContentFragment extends Fragment {
    /**
     * Main-looper handler; the typing callback below is posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScrollView svChat;
    private LinearLayout llChatList;
    private LinearLayout llFooter;
    private ComposeFooterInterface composeFooterInterface;
    private InvokeGenericWebViewInterface invokeGenericWebViewInterface;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list and footer views are captured here, so the add methods must not run before the
        // view exists.
        View view = inflater.inflate(R.layout.bot_content_layout, container, false);
        svChat = view.findViewById(R.id.svChat);
        llChatList = view.findViewById(R.id.llChatList);
        llFooter = view.findViewById(R.id.llFooter);
        return view;
    }

    public void setComposeFooterInterface(ComposeFooterInterface composeFooterInterface) {
        this.composeFooterInterface = composeFooterInterface;
    }

    public void setInvokeGenericWebViewInterface(InvokeGenericWebViewInterface invokeGenericWebViewInterface) {
        this.invokeGenericWebViewInterface = invokeGenericWebViewInterface;
    }

    /** The user's message, on the right. */
    public void addUserMessage(String text) {
        addBubble(text, true);
    }

    /** Shows the bot's message in the list; the queue goes on once it is shown. */
    public void addMessageToBotChatAdapter(BotResponse botResponse, TypingListner typingListner) {
        // Only the first message of a response is shown.
        PayloadOuter outer = botResponse.getMessage().get(0).getComponent().getPayload();
        PayloadInner inner = outer.getPayload();
        // With no inner payload or template, this is "", so the comparisons below need no null
        // check.
        String template = inner != null && inner.getTemplate_type() != null ? inner.getTemplate_type() : "";
        // Checks run in this order: welcome card, drop-down, outer text, then inner text. A
        // response that matches none adds nothing.
        if (template.equalsIgnoreCase("welcome_template")) {
            BotWelcomeTemplateView welcome = new BotWelcomeTemplateView(requireActivity());
            welcome.setComposeFooterInterface(composeFooterInterface);
            welcome.setInvokeGenericWebViewInterface(invokeGenericWebViewInterface);
            welcome.populateWelcomeTemplate(inner, true);
            addRow(welcome);
        } else if (template.equalsIgnoreCase("custom_dropdown_template")) {
            CustomDropDownTemplate dropDown = new CustomDropDownTemplate(requireActivity());
            dropDown.setComposeFooterInterface(composeFooterInterface);
            dropDown.setInvokeGenericWebViewInterface(invokeGenericWebViewInterface);
            dropDown.populateData(inner, true);
            addRow(dropDown);
        } else if (!StringUtils.isNullOrEmpty(outer.getText())) {
            addBubble(outer.getText(), false);
        } else if (inner != null && !StringUtils.isNullOrEmpty(inner.getText())) {
            addBubble(inner.getText(), false);
        }
        // Posted, not called, so the queue goes on only after this returns. It runs even when no
        // row was added, so the queue never stalls on an unknown template.
        handler.post(() -> typingListner.onTypingCompleted(true));
    }

    /** Quick replies of the latest message, in the footer; any earlier ones go. */
    public void setQuickRepliesIntoFooter(BotResponse botResponse) {
        // Cleared first, so a message without quick replies also removes the earlier ones.
        llFooter.removeAllViews();
        PayloadInner inner = botResponse.getMessage().get(0).getComponent().getPayload().getPayload();
        // Shown only for the quick_replies template with a non-empty list.
        if (inner != null && "quick_replies".equalsIgnoreCase(inner.getTemplate_type())
                && inner.getQuick_replies() != null && !inner.getQuick_replies().isEmpty()) {
            QuickReplyView quickReplyView = new QuickReplyView(requireActivity());
            quickReplyView.setPadding();
            quickReplyView.setIsLast(true);
            quickReplyView.setComposeFooterInterface(composeFooterInterface);
            quickReplyView.setInvokeGenericWebViewInterface(invokeGenericWebViewInterface);
            quickReplyView.populateQuickReplyView(inner.getQuick_replies());
            llFooter.addView(quickReplyView);
        }
    }

    public void showCalendarIntoFooter(BotResponse botResponse) {
        // Any other template type opens nothing.
        if ("dateTemplate".equalsIgnoreCase(templateType(botResponse))) pickDate(false, false);
    }

    public void showDateTimePickerIntoFooter(BotResponse botResponse) {
        if ("dateTimeTemplate".equalsIgnoreCase(templateType(botResponse))) pickDate(true, false);
    }

    /** The custom form asks for a date and time and sends them as the form's value. */
    public void showDateTimePickerCustomFormIntoFooter(BotResponse botResponse) {
        // Unlike the two methods above, this one checks no template type.
        pickDate(true, true);
    }

    public void setOtpValidatorIntoFooter(PayloadInner payloadInner, int viewType) {
        OtpValidationFragment sheet = new OtpValidationFragment();
        sheet.setData(payloadInner, viewType);
        sheet.setComposeFooterInterface(composeFooterInterface);
        sheet.setInvokeGenericWebViewInterface(invokeGenericWebViewInterface);
        // The tag names the sheet in the parent fragment manager.
        sheet.show(getParentFragmentManager(), "otp_validation");
    }

    public void setUserValidationIntoFooter(PayloadInner payloadInner) {
        UserValidationActionSheet sheet = new UserValidationActionSheet();
        sheet.setData(payloadInner);
        sheet.setComposeFooterInterface(composeFooterInterface);
        sheet.setInvokeGenericWebViewInterface(invokeGenericWebViewInterface);
        sheet.show(getParentFragmentManager(), "user_validation");
    }

    public void setCustomFeedbackIntoFooter(PayloadInner payloadInner) {
        CustomFeedbackFragmentBottomSheetDialog sheet = new CustomFeedbackFragmentBottomSheetDialog();
        sheet.setData(payloadInner);
        sheet.setComposeFooterInterface(composeFooterInterface);
        sheet.show(getParentFragmentManager(), "custom_feedback");
    }

    private static String templateType(BotResponse botResponse) {
        PayloadInner inner = botResponse.getMessage().get(0).getComponent().getPayload().getPayload();
        return inner != null ? inner.getTemplate_type() : null;
    }

    private void pickDate(boolean withTime, boolean asForm) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        new DatePickerDialog(requireActivity(), (picker, year, month, day) -> {
            // Calendar months start at 0, so month 0 and day 7 give "07/01/" followed by the
            // four-digit year. Locale.ROOT keeps ASCII digits on every device locale.
            String date = String.format(Locale.ROOT, "%02d/%02d/%04d", day, month + 1, year);
            // A date without a time is sent at once.
            if (!withTime) {
                composeFooterInterface.onSendClick(date, false);
                return;
            }
            new TimePickerDialog(requireActivity(), (timePicker, hour, minute) -> {
                // 24-hour time: 9:05 gives " 09:05".
                String dateTime = date + String.format(Locale.ROOT, " %02d:%02d", hour, minute);
                // The form path goes through sendWithSomeDelay with no delay, so the bubble and
                // send run from the activity's handler; the same text is shown and sent.
                if (asForm) composeFooterInterface.sendWithSomeDelay(dateTime, dateTime, 0, true);
                else composeFooterInterface.onSendClick(dateTime, false);
            }, now.get(java.util.Calendar.HOUR_OF_DAY), now.get(java.util.Calendar.MINUTE), true).show();
        }, now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH), now.get(java.util.Calendar.DAY_OF_MONTH)).show();
    }

    private void addBubble(String text, boolean fromUser) {
        TextView bubble = new TextView(requireActivity());
        bubble.setText(text);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        bubble.setPadding(pad, pad, pad, pad);
        bubble.setTextColor(Color.BLACK);
        // User bubbles take the configured colour, and bot bubbles are fixed light grey. A colour
        // string that Color can't parse throws here.
        bubble.setBackgroundColor(Color.parseColor(fromUser ? SDKConfiguration.BubbleColors.leftBubbleSelected : "#EEEEEE"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = fromUser ? Gravity.END : Gravity.START;
        // Half the padding above and below keeps neighbouring bubbles one padding apart.
        params.setMargins(pad, pad / 2, pad, pad / 2);
        llChatList.addView(bubble, params);
        // Posted, so the scroll happens after the new bubble is laid out.
        svChat.post(() -> svChat.fullScroll(View.FOCUS_DOWN));
    }

    private void addRow(View row) {
        // Template rows take the full width, unlike bubbles.
        llChatList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        svChat.post(() -> svChat.fullScroll(View.FOCUS_DOWN));
    }
}
