package kore.botssdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import kore.botssdk.dialogs.ChatGuideBottomSheetDialog;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.listener.InvokeGenericWebViewInterface;
import kore.botssdk.models.QuickReplyTemplate;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.StringUtils;

/**
 * A row of quick replies. A tap sends the reply's title and payload; a reply that carries a guide
 * (heading and values) opens the chat guide sheet instead. Only the last message's replies answer.
 */
public class QuickReplyView extends LinearLayout {
    private boolean isLast;
    private ComposeFooterInterface composeFooterInterface;
    private InvokeGenericWebViewInterface invokeGenericWebViewInterface;

    public QuickReplyView(Context context) {
        super(context);
    }

    public QuickReplyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 8 dp on each side; at density 2.75 that is 22 px, as the cast drops any fraction.
     */
    public void setPadding() {
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void setComposeFooterInterface(ComposeFooterInterface composeFooterInterface) {
        this.composeFooterInterface = composeFooterInterface;
    }

    public void setInvokeGenericWebViewInterface(InvokeGenericWebViewInterface invokeGenericWebViewInterface) {
        this.invokeGenericWebViewInterface = invokeGenericWebViewInterface;
    }

    public void populateQuickReplyView(List<QuickReplyTemplate> quickReplies) {
        // Clears earlier buttons, so populating again replaces the row rather than appending to
        // it.
        removeAllViews();
        setOrientation(HORIZONTAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (QuickReplyTemplate reply : quickReplies) {
            TextView button = new TextView(getContext());
            // The heading title is shown whenever the title is null or empty.
            button.setText(!StringUtils.isNullOrEmpty(reply.getTitle()) ? reply.getTitle() : reply.getHeading_title());
            button.setTextColor(Color.WHITE);
            button.setPadding(pad, pad / 2, pad, pad / 2);
            // Removes any tint so the plain active color below shows unchanged.
            button.setBackgroundTintList(null);
            button.setBackgroundColor(Color.parseColor(SDKConfiguration.BubbleColors.btnActiveBgColor));
            // isLast is read once, here; calling setIsLast later leaves existing buttons as they
            // are.
            button.setEnabled(isLast);
            button.setOnClickListener(v -> {
                // A non-empty guide opens the sheet and sends nothing.
                if (reply.getContent_value() != null && !reply.getContent_value().isEmpty()) {
                    ChatGuideBottomSheetDialog guide = new ChatGuideBottomSheetDialog();
                    guide.setData(reply);
                    // The context must be a FragmentActivity, or this cast throws on the tap.
                    guide.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "chat_guide");
                } else if (composeFooterInterface != null) {
                    // The payload falls back to the title when empty; with no footer interface set
                    // the tap does nothing.
                    composeFooterInterface.onSendClick(reply.getTitle(),
                            !StringUtils.isNullOrEmpty(reply.getPayload()) ? reply.getPayload() : reply.getTitle(), false);
                }
            });
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(pad);
            addView(button, params);
        }
    }
}
