package kore.botssdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kore.botssdk.models.CustomDropDownModel;

/** The options of the drop-down sheet: the whole list, or the ones a search kept. */
public class CustomDDSheetAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<CustomDropDownModel> models;

    public CustomDDSheetAdapter(Context context, ArrayList<CustomDropDownModel> models) {
        this.context = context;
        this.models = models;
    }

    /**
     * The caller's list is held as given, not copied; changing it later needs another
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<CustomDropDownModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return models != null ? models.size() : 0;
    }

    @Override
    public CustomDropDownModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with an option across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, and padding and text are set again each time.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(getItem(position).getTitle());
        return row;
    }
}
