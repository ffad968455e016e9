/*
 * Builds a welcome card by inflating a layout into this view, caching its child views, then
 * filling them from a payload. The logo comes from the global user segment in the SDK
 * configuration. The description colour comes from a private shared-preferences store opened at
 * construction. The two listener setters must be called before populateWelcomeTemplate, because
 * that method passes whichever listeners are stored at that moment on to the quick reply view.
 */
package kore.botssdk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.listener.InvokeGenericWebViewInterface;
import kore.botssdk.models.PayloadInner;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.StringUtils;
import kore.botssdks.R;

public class BotWelcomeTemplateView extends LinearLayout {
    private View inflatedView;
    private ComposeFooterInterface composeFooterInterface;
    private InvokeGenericWebViewInterface invokeGenericWebViewInterface;
    private QuickReplyView welcome_quick_reply;
    private TextView tvWelcomeName;
    private TextView tvWelcomeTitle;
    private TextView tvQuickRepliesTitle;
    private TextView tvWelcomeDesc;
    private ImageView ivWelcomeLogo;
    private SharedPreferences sharedPreferences;

    public BotWelcomeTemplateView(Context context) {
        super(context);
        init(context);
    }

    public BotWelcomeTemplateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public BotWelcomeTemplateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, inflate returns the root, so inflatedView is this view and the
        // lookups below search the newly attached children.
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.welcome_template, this, true);
        tvWelcomeName = inflatedView.findViewById(R.id.tvWelcomeName);
        tvWelcomeTitle = inflatedView.findViewById(R.id.tvWelcomeTitle);
        tvWelcomeDesc = inflatedView.findViewById(R.id.tvWelcomeDesc);
        ivWelcomeLogo = inflatedView.findViewById(R.id.ivWelcomeLogo);
        welcome_quick_reply = inflatedView.findViewById(R.id.welcome_quick_reply);
        tvQuickRepliesTitle = inflatedView.findViewById(R.id.tvQuickRepliesTitle);
        // Only populateWelcomeTemplate reads this store, to colour the description text.
        sharedPreferences = context.getSharedPreferences("THEME_NAME", Context.MODE_PRIVATE);
    }

    private void setWelcomeLogo() {
        // The empty check keeps a null segment away from the String switch, which would throw
        // NullPointerException; empty and unrecognised segments both end on the avatar drawable.
        if(!StringUtils.isNullOrEmpty(SDKConfiguration.Client.USER_SEGMENTS)) {
            switch (SDKConfiguration.Client.USER_SEGMENTS) {
                case "CONV_GOLD":
                    ivWelcomeLogo.setImageResource(R.drawable.ic_mash_gold);
                    break;
                case "CONV_PRIVATE":
                    ivWelcomeLogo.setImageResource(R.drawable.ic_mash_private);
                    break;
                case "SME":
                    ivWelcomeLogo.setImageResource(R.drawable.ic_mash_sme);
                    break;
                default:
                    ivWelcomeLogo.setImageResource(R.drawable.ic_mash_avatar);
                    break;
            }
        }else{
            ivWelcomeLogo.setImageResource(R.drawable.ic_mash_avatar);
        }

    }

    /**
     * A null payload leaves the view untouched. Each text field is overwritten only when its
     * payload value is non-empty, so a missing value keeps the layout default or the text from an
     * earlier call if the view is reused. isLast is only forwarded to the quick reply view.
     */
    public void populateWelcomeTemplate(PayloadInner payloadOuter,boolean isLast){
        if(payloadOuter != null) {
            setWelcomeLogo();
            // Forces left-to-right layout whatever the device locale.
            inflatedView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            if(!StringUtils.isNullOrEmpty(payloadOuter.getTitle()))  {
                tvWelcomeName.setText(payloadOuter.getTitle());
            }
            if(!StringUtils.isNullOrEmpty(payloadOuter.getHeading()))  {
                tvWelcomeTitle.setText(payloadOuter.getHeading());
            }
            if(!StringUtils.isNullOrEmpty(payloadOuter.getDescription()))  {
                tvWelcomeDesc.setText(payloadOuter.getDescription());

                if (sharedPreferences != null) {
                    // A missing key falls back to "#FF5E00". Color.parseColor throws
                    // IllegalArgumentException if the stored string is not a colour it can parse.
                    tvWelcomeDesc.setTextColor(Color.parseColor(sharedPreferences.getString("BUTTON_ACTIVE_BG_COLOR", "#FF5E00")));
                }
            }
            if(!StringUtils.isNullOrEmpty(payloadOuter.getQuick_reply_title()))  {
                tvQuickRepliesTitle.setText(payloadOuter.getQuick_reply_title());
            }

            // A null or empty list skips the quick reply view entirely, so it keeps whatever it
            // showed before.
            if (payloadOuter.getQuick_replies()!=null && payloadOuter.getQuick_replies().size() > 0)
            {
                welcome_quick_reply.setPadding();
                welcome_quick_reply.setIsLast(isLast);
                // Listeners are handed over by their current value here; setting them after this
                // call does not reach the quick reply view until the next populate.
                welcome_quick_reply.setComposeFooterInterface(composeFooterInterface);
                welcome_quick_reply.setInvokeGenericWebViewInterface(invokeGenericWebViewInterface);
                welcome_quick_reply.populateQuickReplyView(payloadOuter.getQuick_replies());
            }
        }
    }

    /**
     * Only stored; it takes effect on the next populateWelcomeTemplate call.
     */
    public void setComposeFooterInterface(ComposeFooterInterface composeFooterInterface){
        this.composeFooterInterface = composeFooterInterface;
    }

    public void setInvokeGenericWebViewInterface(InvokeGenericWebViewInterface invokeGenericWebViewInterface) {
        this.invokeGenericWebViewInterface = invokeGenericWebViewInterface;
    }
}
