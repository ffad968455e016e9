package kore.botssdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The lines of the error info screen. */
public class ErrorInfoAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<String> lines;

    public ErrorInfoAdapter(Activity activity, List<String> lines) {
        this.activity = activity;
        this.lines = lines;
    }

    @Override
    public int getCount() {
        // lines must be non-null.
        return lines.size();
    }

    @Override
    public String getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // Each line gets a bullet and a space; a reused row's text is overwritten.
        row.setText("\u2022 " + getItem(position));
        return row;
    }
}
