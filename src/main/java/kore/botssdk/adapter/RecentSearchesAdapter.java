/*
 * Lists BotOptionModel items as tappable rows that each show a title and a position-based icon,
 * with tints taken from SDKConfiguration. getView fills each row through a cached ViewHolder. A
 * tap first dismisses the bottom sheet dialog if one is set. If the title matches "Change
 * Language" (ignoring case), the tap opens the language sheet; any other row sends a message
 * through ComposeFooterInterface. The dialog, the listeners and the icon type are all set through
 * setters after construction.
 */
package kore.botssdk.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.listener.InvokeGenericWebViewInterface;
import kore.botssdk.listener.LanguageListner;
import kore.botssdk.models.BotOptionModel;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.LogUtils;
import kore.botssdks.R;

public class RecentSearchesAdapter extends BaseAdapter {

    private final String LOG_TAG = RecentSearchesAdapter.class.getSimpleName();

    private Context mContext;
    List<BotOptionModel> lRecentSearches;
    /**
     * When set to 1, every row shows the more-options icon in place of its position icon; other
     * values keep the position icons.
     */
    private int type=0;
    /**
     * Dismissed on any row tap before the row's action runs; while null, a tap dismisses nothing.
     */
    BottomSheetDialog bottomSheetDialog;
    private ComposeFooterInterface composeFooterInterface;
    LanguageListner languageListner;

    public RecentSearchesAdapter(Context context, List<BotOptionModel> lRecentSearches) {
        this.mContext = context;
        this.lRecentSearches = lRecentSearches;
    }

    /**
     * The icon depends on the row position, not the item's content: positions 0 to 5 map to fixed
     * icons, and any other position, e.g. 7, falls back to the recent-searches drawable.
     */
    private int getOptionsImage(int i){

        switch (i){
            case 0:
                return R.mipmap.ic_new_products;

            case 1:
                return R.mipmap.ic_account_summary;

            case 2:
                return R.mipmap.ic_fund_transfer;

            case 3:
                return R.mipmap.ic_block_card;

            case 4:
                return R.mipmap.ic_unlock_card;

            case 5:
                return R.mipmap.ic_feedback;

            default:
                return R.drawable.ic__recent_searches;

        }

    }

    static class ViewHolder {
        ImageView bottom_option_image;
        TextView bottom_option_name;
        LinearLayout bot_list_item_root;
        LinearLayout llImage;
    }

    /**
     * Stores the holder as the row's tag, which getView casts back, so a row must pass through
     * here before it is bound.
     */
    private void initializeViewHolder(View rowView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.bottom_option_image = (ImageView) rowView.findViewById(R.id.bottom_option_image);
        viewHolder.bottom_option_name = (TextView) rowView.findViewById(R.id.bottom_option_name);
        viewHolder.bot_list_item_root = (LinearLayout) rowView.findViewById(R.id.bot_list_item_root);
        viewHolder.llImage = (LinearLayout) rowView.findViewById(R.id.llImage);
        rowView.setTag(viewHolder);
    }

    @Override
    public int getCount() {
        return lRecentSearches.size();
    }

    @Override
    public BotOptionModel getItem(int position) {
        return lRecentSearches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflating with a null parent means the layout_ attributes on the XML root are not
            // applied.
            rowView = inflater.inflate(R.layout.bottom_options_item, null);
        }

        // A recycled row already carries its holder, so only a freshly inflated row needs one
        // built.
        if (rowView.getTag() == null) {
            initializeViewHolder(rowView);
        }

        ViewHolder viewHolder = (ViewHolder) rowView.getTag();
        BotOptionModel lModel = getItem(position);
        // The title is trimmed only for display; the click handler compares the untrimmed title.
        viewHolder.bottom_option_name.setText(lModel.getTitle().trim());

        viewHolder.bottom_option_image.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic__recent_searches, mContext.getTheme()));
        viewHolder.bottom_option_image.setImageResource(getOptionsImage(position));
        // The color strings are parsed on every bind; Color.parseColor throws
        // IllegalArgumentException if a string is not a valid color.
        viewHolder.bottom_option_image.setColorFilter(Color.parseColor(SDKConfiguration.BubbleColors.btnActiveBgColor));
        viewHolder.llImage.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(SDKConfiguration.BubbleColors.leftBubbleSelected)));
       // Runs after the position icon is set, so type 1 overrides it.
       if (this.type ==1){
           viewHolder.bottom_option_image.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_more_options, mContext.getTheme()));
       }

        // A new listener replaces the one left by the row's earlier position, so a recycled row
        // acts on its current position.
        viewHolder.bot_list_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bottomSheetDialog!=null){
                    bottomSheetDialog.dismiss();
                }

                if (!lRecentSearches.get(position).getTitle().equalsIgnoreCase("Change Language")){
                    // If a postback is present, its title and value are sent; otherwise the row
                    // title serves as both.
                    if (lRecentSearches.get(position).getPostback()!=null){
                        sendMessageText(lRecentSearches.get(position).getPostback().getTitle(),lRecentSearches.get(position).getPostback().getValue());
                    } else {
                        sendMessageText(lRecentSearches.get(position).getTitle(),lRecentSearches.get(position).getTitle());
                    }

                }else {
                    if (languageListner!=null){
                        languageListner.showLanguageSheet();
                    }
                }
            }
        });

        return rowView;
    }

    /**
     * Only the title is trimmed; the value goes through unchanged. Without an interface set, a tap
     * only logs an error.
     */
    void sendMessageText(String title, String value) {
        if (composeFooterInterface != null) {
            composeFooterInterface.onSendClick(title.trim(), value, false);
        } else {
            LogUtils.error(LOG_TAG, "ComposeFooterInterface is not found. Please set the interface first.");
        }
    }

    /**
     * The list is held by reference, and notifyDataSetChanged makes the attached view rebind its
     * rows from it.
     */
    public void setBotListModelArrayList(BottomSheetDialog bottomSheetDialog,List<BotOptionModel> lRecentSearches) {
        this.lRecentSearches = lRecentSearches;
        this.bottomSheetDialog = bottomSheetDialog;
        notifyDataSetChanged();
    }

    public void setComposeFooterInterface(ComposeFooterInterface composeFooterInterface) {
        this.composeFooterInterface = composeFooterInterface;
    }

    /**
     * This context is used for inflation, resources and the theme in getView.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setLanguageListener(LanguageListner listener){
        this.languageListner=listener;
    }

    public void setInvokeGenericWebViewInterface(InvokeGenericWebViewInterface invokeGenericWebViewInterface) {

    }

    public void setTypeImage(int type){
        this.type=type;
    }

}
