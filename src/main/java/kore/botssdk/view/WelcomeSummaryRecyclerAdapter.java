package kore.botssdk.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kore.botssdk.models.WelcomeChatSummaryModel;
import kore.botssdks.databinding.WelcomeSummaryListItemBinding;

/** The lines of a welcome summary card. */
public class WelcomeSummaryRecyclerAdapter extends RecyclerView.Adapter<WelcomeSummaryRecyclerAdapter.Holder> {
    /**
     * The list is kept as passed in; edits to it appear only after the adapter is notified.
     */
    private final List<WelcomeChatSummaryModel> items;

    public WelcomeSummaryRecyclerAdapter(List<WelcomeChatSummaryModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(WelcomeSummaryListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.binding.setWelcomeSummaryList(items.get(position));
        // Applies the item at once so a reused row never briefly shows its old item.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final WelcomeSummaryListItemBinding binding;

        Holder(WelcomeSummaryListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
