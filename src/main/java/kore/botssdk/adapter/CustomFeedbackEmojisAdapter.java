package kore.botssdk.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kore.botssdk.listener.CustomFeedbackListner;
import kore.botssdk.models.feedback.ExperienceContent;

/** The ratings of the feedback sheet, one per emoji; a tap hands its position and content on. */
public class CustomFeedbackEmojisAdapter extends RecyclerView.Adapter<CustomFeedbackEmojisAdapter.Holder> {
    private final Activity activity;
    private final List<ExperienceContent> contents;
    private final CustomFeedbackListner listner;

    public CustomFeedbackEmojisAdapter(Activity activity, List<ExperienceContent> contents, CustomFeedbackListner listner) {
        this.activity = activity;
        this.contents = contents;
        this.listner = listner;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(activity);
        // 8 dp in pixels; at density 3.0 this is 24 px.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The content's value is the cell's label.
        ExperienceContent content = contents.get(position);
        ((TextView) holder.itemView).setText(content.getValue());
        // The position is read at tap time, so it follows moves; it is NO_POSITION (-1) if the
        // item went before the tap.
        holder.itemView.setOnClickListener(v -> listner.feedbackSelected(holder.getAdapterPosition(), content));
    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters, this one needs a non-null list.
        return contents.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
