/*
 * Shows a list of EmailItem values as single-choice rows, each with a label set to the item's id
 * and a radio button. The current choice lives only in selectedItem, and getView works out each
 * row's checked state from it. When enabled, a tap stores the item, redraws the list and passes
 * the position to the RadioListListner. When disabled, the rows are locked and a tap only restores
 * the stored state. The button tint comes from the "THEME_NAME" shared preferences.
 */
package kore.botssdk.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import kore.botssdk.listener.RadioListListner;
import kore.botssdk.models.EmailItem;
import kore.botssdk.utils.StringUtils;
import kore.botssdks.R;

public class FeedbackExperienceAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<EmailItem> arrEmailItems;
    private RadioListListner radioListListner;
    /**
     * Null until the first tap while enabled. Rows match it by id ignoring case, so items with ids
     * "A" and "a" would both show as checked.
     */
    private EmailItem selectedItem;
    /**
     * Fixed at construction, so every row of one adapter behaves the same way; false makes the
     * list a read-only view of selectedItem.
     */
    private boolean isEnabled;
    private SharedPreferences sharedPreferences;
    private String userSegment;
    public FeedbackExperienceAdapter(Context context, ArrayList<EmailItem> arrEmailItems, RadioListListner radioListListner, boolean isEnabled) {
        this.context = context;
        this.arrEmailItems = arrEmailItems;
        this.radioListListner = radioListListner;
        this.isEnabled = isEnabled;
        // The preferences are opened once here, and getView rereads the button color from them on
        // each bind.
        sharedPreferences = context.getSharedPreferences("THEME_NAME", Context.MODE_PRIVATE);
        userSegment = sharedPreferences.getString("USER_SEGMENTS", "");
    }

    /**
     * Stores the two child views in the row's tag so each inflated row looks them up only once.
     */
    private void initializeViewHolder(View convertView) {
        FeedbackExperienceAdapter.ViewHolder viewHolder = new FeedbackExperienceAdapter.ViewHolder();

        viewHolder.text_view = (TextView) convertView.findViewById(R.id.text_view);
        viewHolder.check_multi_item = (RadioButton) convertView.findViewById(R.id.check_multi_item);

        convertView.setTag(viewHolder);
    }

    @Override
    public int getCount() {
        return arrEmailItems.size();
    }

    @Override
    public EmailItem getItem(int position) {
        return arrEmailItems.get(position);
    }

    public EmailItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.banking_feedback_item, null);
        }

        // A recycled view already carries its holder; only a freshly inflated one needs one.
        if (convertView.getTag() == null) {
            initializeViewHolder(convertView);
        }

        final EmailItem emailItem = getItem(position);
        final FeedbackExperienceAdapter.ViewHolder viewHolder = (FeedbackExperienceAdapter.ViewHolder) convertView.getTag();
        viewHolder.text_view.setText(emailItem.getId());
        // Cleared first because a recycled row may still be checked from the position it showed
        // before.
        viewHolder.check_multi_item.setChecked(false);
        if (selectedItem != null && selectedItem.getId().equalsIgnoreCase(emailItem.getId()))
            viewHolder.check_multi_item.setChecked(true);
        // The fallback applies only when the key is absent; a stored empty string skips tinting.
        String color = sharedPreferences.getString("BUTTON_ACTIVE_BG_COLOR", "#006862");
        if(!StringUtils.isNullOrEmpty(color)){
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{new int[]{Color.parseColor(color)}},
                    new int[]{Color.parseColor(color)
                    }
            );
            viewHolder.check_multi_item.setButtonTintList(colorStateList);
        }
        // A new listener is attached on every bind, capturing this row's item and position.
        viewHolder.check_multi_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled) {
                    // Storing the item and then redrawing every visible row unchecks the previous
                    // choice before the listener is told of the new position.
                    selectedItem = emailItem;
                    notifyDataSetChanged();
                    radioListListner.radioItemClicked(position);
                } else {
                    if (selectedItem.getId().equalsIgnoreCase(emailItem.getId()))
                        viewHolder.check_multi_item.setChecked(true);
                    else
                        viewHolder.check_multi_item.setChecked(false);
                }
            }
        });

        // Disables the button as well as blocking clicks, so the row shows as inactive.
        if (!isEnabled) {
            viewHolder.check_multi_item.setClickable(false);
            viewHolder.check_multi_item.setEnabled(false);
        }
        return convertView;


    }

    public class ViewHolder {
        TextView text_view;
        RadioButton check_multi_item;
    }
}
