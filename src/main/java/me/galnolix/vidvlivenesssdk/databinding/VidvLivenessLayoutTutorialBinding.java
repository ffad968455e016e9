/*
 * Holds typed references to the views of the vidv_liveness_layout_tutorial layout, which
 * VidvLivenessFragmentLivenessBinding reaches through its vidivLivenessTutorialLayout field.
 * inflate builds the view tree from that layout and passes it to bind. bind checks the required
 * ids in a fixed order, wraps each of the four item views in its own
 * VidvLivenessTutorialItemBinding, and then calls the private constructor. A missing id ends bind
 * with a NullPointerException that names it.
 */
package me.galnolix.vidvlivenesssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.galnolix.vidvlivenesssdk.R;

public final class VidvLivenessLayoutTutorialBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The four items share one binding type. Fields and constructor parameters run First, Fourth,
     * Sec, Third, which is not item order.
     */
    @NonNull
    public final VidvLivenessTutorialItemBinding vidivLivenessFirstItem;

    @NonNull
    public final VidvLivenessTutorialItemBinding vidivLivenessFourthItem;

    @NonNull
    public final VidvLivenessTutorialItemBinding vidivLivenessSecItem;

    @NonNull
    public final VidvLivenessTutorialItemBinding vidivLivenessThirdItem;

    /**
     * Same object as rootView: bind assigns the cast root here instead of searching for it.
     */
    @NonNull
    public final ConstraintLayout vidivLivenessTutRoot;

    @NonNull
    public final Button vidvLivenessBtnStart;

    @NonNull
    public final Guideline vidvLivenessGuide1;

    @NonNull
    public final Guideline vidvLivenessGuide2;

    @NonNull
    public final TextView vidvLivenessText;

    private VidvLivenessLayoutTutorialBinding(@NonNull ConstraintLayout rootView,
            @NonNull VidvLivenessTutorialItemBinding vidivLivenessFirstItem,
            @NonNull VidvLivenessTutorialItemBinding vidivLivenessFourthItem,
            @NonNull VidvLivenessTutorialItemBinding vidivLivenessSecItem,
            @NonNull VidvLivenessTutorialItemBinding vidivLivenessThirdItem,
            @NonNull ConstraintLayout vidivLivenessTutRoot, @NonNull Button vidvLivenessBtnStart,
            @NonNull Guideline vidvLivenessGuide1, @NonNull Guideline vidvLivenessGuide2,
            @NonNull TextView vidvLivenessText) {
        this.rootView = rootView;
        this.vidivLivenessFirstItem = vidivLivenessFirstItem;
        this.vidivLivenessFourthItem = vidivLivenessFourthItem;
        this.vidivLivenessSecItem = vidivLivenessSecItem;
        this.vidivLivenessThirdItem = vidivLivenessThirdItem;
        this.vidivLivenessTutRoot = vidivLivenessTutRoot;
        this.vidvLivenessBtnStart = vidvLivenessBtnStart;
        this.vidvLivenessGuide1 = vidvLivenessGuide1;
        this.vidvLivenessGuide2 = vidvLivenessGuide2;
        this.vidvLivenessText = vidvLivenessText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VidvLivenessLayoutTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, since parent.addView is called on it. Inflation
     * itself never attaches, so bind always receives the layout's own root.
     */
    @NonNull
    public static VidvLivenessLayoutTutorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vidv_liveness_layout_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VidvLivenessLayoutTutorialBinding bind(@NonNull View rootView) {
        // The first view that cannot be found leaves the block with its id in 'id'.
        int id;
        missingId: {
            id = R.id.vidiv_liveness_first_item;
            View vidivLivenessFirstItem = ViewBindings.findChildViewById(rootView, id);
            if (vidivLivenessFirstItem == null) {
                break missingId;
            }
            // The item is found as a plain View and handed to
            // VidvLivenessTutorialItemBinding.bind, so the field keeps that binding rather than
            // the view.
            VidvLivenessTutorialItemBinding binding_vidivLivenessFirstItem = VidvLivenessTutorialItemBinding.bind(vidivLivenessFirstItem);

            id = R.id.vidiv_liveness_fourth_item;
            View vidivLivenessFourthItem = ViewBindings.findChildViewById(rootView, id);
            if (vidivLivenessFourthItem == null) {
                break missingId;
            }
            VidvLivenessTutorialItemBinding binding_vidivLivenessFourthItem = VidvLivenessTutorialItemBinding.bind(vidivLivenessFourthItem);

            id = R.id.vidiv_liveness_sec_item;
            View vidivLivenessSecItem = ViewBindings.findChildViewById(rootView, id);
            if (vidivLivenessSecItem == null) {
                break missingId;
            }
            VidvLivenessTutorialItemBinding binding_vidivLivenessSecItem = VidvLivenessTutorialItemBinding.bind(vidivLivenessSecItem);

            id = R.id.vidiv_liveness_third_item;
            View vidivLivenessThirdItem = ViewBindings.findChildViewById(rootView, id);
            if (vidivLivenessThirdItem == null) {
                break missingId;
            }
            VidvLivenessTutorialItemBinding binding_vidivLivenessThirdItem = VidvLivenessTutorialItemBinding.bind(vidivLivenessThirdItem);

            // No lookup is done here: findChildViewById never returns rootView itself, so the root
            // is cast instead, and a root that is not a ConstraintLayout throws
            // ClassCastException.
            ConstraintLayout vidivLivenessTutRoot = (ConstraintLayout) rootView;

            id = R.id.vidv_liveness_btn_start;
            Button vidvLivenessBtnStart = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessBtnStart == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_guide1;
            // Searched only under this layout's root, so this finds the tutorial's own guide, not
            // a view with the same id elsewhere in the liveness layout.
            Guideline vidvLivenessGuide1 = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessGuide1 == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_guide2;
            Guideline vidvLivenessGuide2 = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessGuide2 == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_text;
            TextView vidvLivenessText = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessText == null) {
                break missingId;
            }

            // Arguments follow the constructor's First, Fourth, Sec, Third order. The four items
            // share a type, so a swap would still compile and bind the wrong view.
            return new VidvLivenessLayoutTutorialBinding((ConstraintLayout) rootView,
                    binding_vidivLivenessFirstItem, binding_vidivLivenessFourthItem,
                    binding_vidivLivenessSecItem, binding_vidivLivenessThirdItem, vidivLivenessTutRoot,
                    vidvLivenessBtnStart, vidvLivenessGuide1, vidvLivenessGuide2, vidvLivenessText);
        }
        // The id left in place by the break is turned into its package:id/name resource name for
        // the message, as in the liveness layout's binding.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
