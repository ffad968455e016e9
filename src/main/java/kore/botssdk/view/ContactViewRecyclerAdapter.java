package kore.botssdk.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kore.botssdk.models.ContactViewListModel;
import kore.botssdks.databinding.ContactCardListItemBinding;

/** The lines of a contact card. */
public class ContactViewRecyclerAdapter extends RecyclerView.Adapter<ContactViewRecyclerAdapter.Holder> {
    /**
     * The list is held by reference, so changes made outside need a notify call before they show.
     */
    private final List<ContactViewListModel> items;

    /**
     * items must not be null, because getItemCount() calls size() on it.
     */
    public ContactViewRecyclerAdapter(List<ContactViewListModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false, because RecyclerView attaches rows itself.
        return new Holder(ContactCardListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.binding.setContactListInfo(items.get(position));
        // Binds now rather than on the next frame, so a recycled row never shows the previous
        // item's data.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ContactCardListItemBinding binding;

        Holder(ContactCardListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
