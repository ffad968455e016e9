package me.galnolix.vidvlivenesssdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.galnolix.vidvlivenesssdk.R;

/** Typed view holder for R.layout.vidv_liveness_tutorial_item, as it is included in the tutorial. */
public final class VidvLivenessTutorialItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView vidvLivenessImg;
    @NonNull
    public final TextView vidvLivenessText;

    private VidvLivenessTutorialItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView vidvLivenessImg,
            @NonNull TextView vidvLivenessText) {
        this.rootView = rootView;
        this.vidvLivenessImg = vidvLivenessImg;
        this.vidvLivenessText = vidvLivenessText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Binds an already inflated item. id always holds the view being looked up, so a missing child
     * is the one named in the NullPointerException.
     */
    @NonNull
    public static VidvLivenessTutorialItemBinding bind(@NonNull View rootView) {
        int id = R.id.vidv_liveness_img;
        ImageView img = ViewBindings.findChildViewById(rootView, id);
        if (img != null) {
            id = R.id.vidv_liveness_text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text != null) {
                // The root must be the layout's LinearLayout; any other view type fails this cast.
                return new VidvLivenessTutorialItemBinding((LinearLayout) rootView, img, text);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
