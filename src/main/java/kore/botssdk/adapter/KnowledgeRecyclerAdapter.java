package kore.botssdk.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import kore.botssdk.utils.StringUtils;

/** The knowledge articles' list; its bindings show each article's image through loadImage. */
public class KnowledgeRecyclerAdapter {
    /** Shows the image at a local (file or content) address; an article without one shows none. */
    public static void loadImage(ImageView imageView, String imageUrl) {
        // A null or empty address hides the view and leaves its previous image in place; otherwise
        // the view is shown and the image set.
        imageView.setVisibility(StringUtils.isNullOrEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        if (!StringUtils.isNullOrEmpty(imageUrl)) {
            imageView.setImageURI(Uri.parse(imageUrl));
        }
    }
}
