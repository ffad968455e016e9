/*
 * Runs an emoji-feedback survey in a bottom sheet that moves through three panels: an emoji rating
 * row, a comment form, and a thank-you screen. The caller supplies the survey payload through
 * setData and the compose footer through its setter before showing the sheet, because onCreateView
 * binds every text and click handler from that payload and they send replies through the footer.
 * Tapping an emoji reaches feedbackSelected through the adapter: the first three positions open
 * the comment form, while the last two send the rating straight away and show the thanks panel.
 * Cancel buttons send the survey's cancel payload, and the comment field's watcher enables Submit
 * only while it holds text.
 */
package kore.botssdk.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kore.botssdk.adapter.CustomFeedbackEmojisAdapter;
import kore.botssdk.application.AppControl;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.listener.CustomFeedbackListner;
import kore.botssdk.models.PayloadInner;
import kore.botssdk.models.feedback.ExperienceContent;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.view.viewUtils.DimensionUtil;
import kore.botssdks.R;

public class CustomFeedbackFragmentBottomSheetDialog extends BottomSheetDialogFragment implements CustomFeedbackListner {
    View view;
    LinearLayout lytExp,lytImprove,lytThankYou;
    RecyclerView rvFeedbackEmojis;
    TextView tvTitle1, tvNotNowMain, tvImproveTitle, tvNotNow, tvSubmit, tvThanksTitle, tvClose;
    private BottomSheetDialog bottomSheetDialog;
    private int dp1;
    private String value = "";
    private ComposeFooterInterface composeFooterInterface;
    private PayloadInner payloadInner;
    private EditText etComment;
    private int emojiID;

    /**
     * Hides all three panels; used just before the sheet is cancelled.
     */
    private void hideAllViews(){
        lytImprove.setVisibility(View.GONE);
        lytExp.setVisibility(View.GONE);
        lytThankYou.setVisibility(View.GONE);
    }

    private void showCommentLayout(){
        lytImprove.setVisibility(View.VISIBLE);
        lytExp.setVisibility(View.GONE);
        lytThankYou.setVisibility(View.GONE);
    }

    private void showThanksLayout(){
        lytImprove.setVisibility(View.GONE);
        lytExp.setVisibility(View.GONE);
        lytThankYou.setVisibility(View.VISIBLE);
    }
    @Override
    public void feedbackSelected(int pos, ExperienceContent experienceContent) {
        // The value and emoji id are kept even when the comment form is shown, because Submit
        // later sends them as the rating. Positions 0 to 2 lead to the comment form and 3 and 4 to
        // the thanks screen; any other position only records the values.
        value = experienceContent.getValue();
        emojiID = experienceContent.getEmojiId();
        switch (pos){
            case 0:
            case 1:
            case 2:
                showCommentLayout();
                break;
            case 3:
            case 4:
                showThanksLayout();
                // The rating goes out at once as the value with the payload "prefix id", for
                // example "prefix 4"; the follow-up with payload "prefix -" is sent 300 ms later
                // so it arrives after the rating.
                composeFooterInterface.onSendClick(value,payloadInner.getPrefix()+" "+emojiID,false);

                new Handler().postDelayed(() -> {
                    composeFooterInterface.sendWithSomeDelay("",payloadInner.getPrefix() +" -",0L,true);
                }, 300);

                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.MyBottomSheetDialogTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            // This runs when the dialog is shown, after onCreateView has set dp1; the sheet is ten
            // dp shorter than the screen, for example 2000 - 10 * 3 = 1970 px on a screen 2000 px
            // tall with dp1 of 3, and it starts fully expanded.
            bottomSheet.getLayoutParams().height = (int) (AppControl.getInstance(getContext()).getDimensionUtil().screenHeight - (10 * dp1));
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return bottomSheetDialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_custom_feedback_template, container, false);
        // The language comes from the SDK configuration, not from a setter; only "ar" gives
        // right-to-left.
        view.setLayoutDirection(SDKConfiguration.Server.PREFERRED_LANGUAGE.equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        lytExp = view.findViewById(R.id.exp_lyt);
        tvTitle1 = view.findViewById(R.id.tv_1_title);
        tvNotNowMain = view.findViewById(R.id.tv_notnow_main);
        rvFeedbackEmojis = view.findViewById(R.id.rvFeedbackEmojis);
        rvFeedbackEmojis.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));

        lytImprove = view.findViewById(R.id.lyt_improve);
        tvImproveTitle = view.findViewById(R.id.tv_improve_title);
        etComment = view.findViewById(R.id.et_comment);
        tvNotNow = view.findViewById(R.id.tv_notnow);
        tvSubmit = view.findViewById(R.id.tv_submit);
        etComment.addTextChangedListener(new CommentsWatcher());

        lytThankYou = view.findViewById(R.id.lyt_thanks);
        tvThanksTitle = view.findViewById(R.id.tv_thanks_title);
        tvClose = view.findViewById(R.id.tv_close);

        dp1 = (int) DimensionUtil.dp1;

        // Without a payload no text is bound and no button gets a click handler, so setData must
        // come first.
        if(payloadInner != null){
            tvTitle1.setText(payloadInner.getEmojisFeedback().getHeader());
            tvNotNowMain.setText(payloadInner.getFeedbackSurvey().getCancelTitle());
            // The emoji row gets an adapter only when the payload has at least one experience
            // entry, and it passes this fragment as the listener that receives feedbackSelected.
            if(payloadInner.getEmojisFeedback().getExperienceContent() != null && payloadInner.getEmojisFeedback().getExperienceContent().size() > 0)
                rvFeedbackEmojis.setAdapter(new CustomFeedbackEmojisAdapter(requireActivity(),payloadInner.getEmojisFeedback().getExperienceContent(),this));

            // Dismissing from the rating panel cancels the sheet and sends the survey's cancel
            // payload with an empty message.
            tvNotNowMain.setOnClickListener(view -> {
                bottomSheetDialog.cancel();
                composeFooterInterface.sendWithSomeDelay("",payloadInner.getFeedbackSurvey().getCancelPayload(),0L,false);
            });

            tvImproveTitle.setText(payloadInner.getFeedbackSurvey().getHeader());
            etComment.setHint(payloadInner.getFeedbackSurvey().getTextareaPlaceholder());
            // The character limit arrives as a string and is parsed here; a value that is not a
            // whole number makes Integer.parseInt throw and stops the view from being created.
            etComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(payloadInner.getFeedbackSurvey().getAllowCharacterLimit()))});
            tvNotNow.setText(payloadInner.getFeedbackSurvey().getCancelTitle());

           tvSubmit.setText(payloadInner.getFeedbackSurvey().getSubmitTitle());
           tvSubmit.setOnClickListener(view -> {
               // Submit always sends the stored rating first. A comment is sent only if it is
               // non-empty after trimming, as its own message with "prefix comment" as payload,
               // delayed 300 ms so it follows the rating; a comment of only spaces enables Submit
               // but sends just the rating.
               composeFooterInterface.onSendClick(value,payloadInner.getPrefix()+" "+emojiID,false);
               String comment = etComment.getText().toString().trim();
               if(comment.length() > 0) {
                   new Handler().postDelayed(() ->
                           composeFooterInterface.onSendClick(comment, payloadInner.getPrefix()+" "+comment, false), 300);
               }
               lytImprove.setVisibility(View.GONE);
               lytExp.setVisibility(View.GONE);
               lytThankYou.setVisibility(View.VISIBLE);
           });

            // Declining from the comment form does the same as the rating panel's cancel: it
            // cancels the sheet and sends the cancel payload, so no rating is sent.
            tvNotNow.setOnClickListener(view -> {
                hideAllViews();
                bottomSheetDialog.cancel();
                composeFooterInterface.sendWithSomeDelay("",payloadInner.getFeedbackSurvey().getCancelPayload(),0L,false);
            });

            tvThanksTitle.setText(payloadInner.getSubmittedScreen().getHeader());
            tvClose.setText(payloadInner.getSubmittedScreen().getCloseBtn());

            // Closing the thanks screen only cancels the sheet; the replies were already sent
            // earlier.
            tvClose.setOnClickListener(view -> {
                hideAllViews();
               bottomSheetDialog.cancel();
            });

        }

        return view;
    }

    public void setComposeFooterInterface(ComposeFooterInterface composeFooterInterface) {
        this.composeFooterInterface = composeFooterInterface;
    }

    public void setData(PayloadInner payloadInner) {
        this.payloadInner = payloadInner;
    }

    public class CommentsWatcher implements TextWatcher {
        public CommentsWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submit is enabled with white text on the primary colour while the field has any
            // characters, and disabled with black text on grey when it is empty.
            if (s.length() == 0) {
                tvSubmit.setEnabled(false);
                tvSubmit.setTextColor(getResources().getColor(R.color.black));
                tvSubmit.setBackgroundColor(Color.parseColor("#D7D7D7"));
            } else {
                tvSubmit.setEnabled(true);
                tvSubmit.setTextColor(getResources().getColor(R.color.white));
                tvSubmit.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
