package kore.botssdk.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kore.botssdk.models.WelcomeChatSummaryModel;
import kore.botssdks.databinding.SummaryHelpListItemBinding;

/** The lines of a summary help card. */
public class KoraSummaryHelpRecyclerAdapter extends RecyclerView.Adapter<KoraSummaryHelpRecyclerAdapter.Holder> {
    /**
     * The caller's list is kept as given, so later changes to it reach the screen only after the
     * adapter is notified.
     */
    private final List<WelcomeChatSummaryModel> items;

    public KoraSummaryHelpRecyclerAdapter(List<WelcomeChatSummaryModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(SummaryHelpListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.binding.setSummaryList(items.get(position));
        // Binds now rather than on the next frame, so a recycled row never shows the previous
        // item's values.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SummaryHelpListItemBinding binding;

        Holder(SummaryHelpListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
