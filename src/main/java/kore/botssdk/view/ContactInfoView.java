package kore.botssdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import kore.botssdk.models.ContactViewListModel;
import kore.botssdk.utils.StringUtils;
import kore.botssdks.databinding.ContactInfoViewBinding;

/** A contact card; "view more" shows or hides its lines. */
public class ContactInfoView extends LinearLayout {
    private final ContactInfoViewBinding binding;
    /**
     * Starts true, so the first expandOrCollapse() hides the list.
     */
    private boolean expanded = true;

    public ContactInfoView(Context context) {
        super(context);
        binding = ContactInfoViewBinding.inflate(LayoutInflater.from(context), this, true);
        // Binding this view lets the layout call its visibility and icon methods.
        binding.setViewBase(this);
    }

    /** A line's icon shows only when the line has an image. */
    public int contactListItemImageVisibillity(ContactViewListModel model) {
        // A null model hides the icon rather than throwing.
        return model != null && !StringUtils.isNullOrEmpty(model.getImage()) ? View.VISIBLE : View.GONE;
    }

    public String getViewMoreLessIcon() {
        return expanded ? "\u25B2" : "\u25BC";
    }

    public void expandOrCollapse() {
        expanded = !expanded;
        binding.contactListView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // Rebinding makes the layout re-read getViewMoreLessIcon() after the flag has changed.
        binding.setViewBase(this);
    }
}
