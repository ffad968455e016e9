/*
 * Shows a list of EmailItem values as multi-choice rows, each with a label set to the item's id
 * and a checkbox. Each item's checked state is kept in two places: its own isChecked flag, which
 * getView reads, and the checkedItems list. A tap while enabled updates both at once. Callers can
 * read or replace that list through the getter and setter. The checkbox tint is applied only when
 * the stored user segment is "ISLAMIC", ignoring case, and a disabled adapter locks every
 * checkbox.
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
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import kore.botssdk.models.EmailItem;
import kore.botssdk.utils.StringUtils;
import kore.botssdks.R;

public class FeedbackListAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<EmailItem> arrEmailItems;
    /**
     * Kept in tap order; contains and remove rely on EmailItem's equals to find an item.
     */
    private ArrayList<EmailItem> checkedItems = new ArrayList<>();
    private boolean isEnabled;
    private SharedPreferences sharedPreferences;
    private String userSegment;
    private int selectedPos = -1;

    public FeedbackListAdapter(Context context, ArrayList<EmailItem> arrEmailItems, boolean isEnabled) {
        this.context = context;
        this.arrEmailItems = arrEmailItems;
        this.isEnabled = isEnabled;
        sharedPreferences = context.getSharedPreferences("THEME_NAME", Context.MODE_PRIVATE);
        userSegment = sharedPreferences.getString("USER_SEGMENTS", "");
    }

    private void initializeViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.text_view = (TextView) convertView.findViewById(R.id.text_view);
        viewHolder.check_multi_item = (CheckBox) convertView.findViewById(R.id.check_multi_item);
        convertView.setTag(viewHolder);
    }

    public ArrayList<EmailItem> getCheckedItems() {
        return checkedItems;
    }

    /**
     * Replaces the list reference only, without changing each item's checked flag, so the two stay
     * apart until later taps bring them back in step.
     */
    public void setCheckedItems(ArrayList<EmailItem> checkedItems) {
        this.checkedItems = checkedItems;
    }

    @Override
    public int getCount() {
        return arrEmailItems.size();
    }

    @Override
    public EmailItem getItem(int position) {
        return arrEmailItems.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.feedback_list_item, null);
        }

        if (convertView.getTag() == null) {
            initializeViewHolder(convertView);
        }

        final EmailItem emailItem = getItem(position);
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.text_view.setText(emailItem.getId());
        // Reads the item's own flag rather than checkedItems, so a reused row shows the state of
        // its current item.
        viewHolder.check_multi_item.setChecked(emailItem.isChecked());
        // Rows for any other or empty segment keep the tint from the layout.
        if (!StringUtils.isNullOrEmpty(userSegment) && userSegment.equalsIgnoreCase("ISLAMIC")) {
        String color = sharedPreferences.getString("BUTTON_ACTIVE_BG_COLOR", "#006862");
        if(!StringUtils.isNullOrEmpty(color)){
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{new int[]{Color.parseColor(color)}},
                    new int[]{Color.parseColor(color)
                    }
            );
            viewHolder.check_multi_item.setButtonTintList(colorStateList);
        }
        }
        viewHolder.check_multi_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled) {
                    // The first tap sets the flag and adds the item; the second clears it and
                    // removes it. No redraw is needed because the checkbox has already toggled
                    // itself on screen.
                    if (!checkedItems.contains(emailItem)) {
                        emailItem.setChecked(true);
                        checkedItems.add(emailItem);
                    } else {
                        emailItem.setChecked(false);
                        checkedItems.remove(emailItem);
                    }
                } else {
                    // Undoes the checkbox's own toggle so it keeps showing the item's stored flag.
                    viewHolder.check_multi_item.setChecked(emailItem.isChecked());
                }
            }
        });

        // isEnabled is fixed per adapter, so every row is locked in the same way.
        if (!isEnabled) {
            viewHolder.check_multi_item.setClickable(false);
            viewHolder.check_multi_item.setEnabled(false);
        }
        return convertView;


    }

    public class ViewHolder {
        TextView text_view;
        CheckBox check_multi_item;
    }
}
