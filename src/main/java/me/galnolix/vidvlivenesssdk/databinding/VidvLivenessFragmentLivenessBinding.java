/*
 * Holds typed references to the views of the vidv_liveness_fragment_liveness layout, so callers
 * use fields instead of repeated id lookups. Either inflate method builds the view tree from that
 * layout and passes it to bind. bind checks each required id in a fixed order and then calls the
 * private constructor, which makes bind the only source of instances. The tutorial area is bound
 * through VidvLivenessLayoutTutorialBinding.bind, so it is held as a nested binding rather than a
 * plain view. If a required view is absent, bind throws a NullPointerException naming the first
 * missing id, so any instance that exists has every field set.
 */
package me.galnolix.vidvlivenesssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import me.galnolix.vidvlivenesssdk.R;
import me.galnolix.vidvlivenesssdk.utils.GifView;

/**
 * Instances do not change after creation: every field is final and set once in the constructor,
 * and each reference points into the single view tree passed to bind.
 */
public final class VidvLivenessFragmentLivenessBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the passed view to FrameLayout for this field, so the
     * layout's top view must be a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RelativeLayout idvLivenessRlFirstInst;

    /**
     * Holds a whole nested binding, not a view. Its getRoot gives the included tutorial view, and
     * its own fields reach the views inside it.
     */
    @NonNull
    public final VidvLivenessLayoutTutorialBinding vidivLivenessTutorialLayout;

    @NonNull
    public final ImageView vidvLivenessArDownLeft;

    @NonNull
    public final ImageView vidvLivenessArDownRight;

    @NonNull
    public final ImageView vidvLivenessArUpLeft;

    @NonNull
    public final ImageView vidvLivenessArUpRight;

    @NonNull
    public final PreviewView vidvLivenessCameraView;

    @NonNull
    public final ImageView vidvLivenessClose;

    @NonNull
    public final TextView vidvLivenessCommand;

    @NonNull
    public final ImageView vidvLivenessEyeLeft;

    @NonNull
    public final ImageView vidvLivenessEyeRight;

    @NonNull
    public final GifView vidvLivenessGif;

    @NonNull
    public final Guideline vidvLivenessGuide1;

    @NonNull
    public final Guideline vidvLivenessGuide2;

    @NonNull
    public final Guideline vidvLivenessGuide3;

    @NonNull
    public final ImageView vidvLivenessImg;

    @NonNull
    public final ImageView vidvLivenessImgDirection;

    @NonNull
    public final ImageView vidvLivenessLeftArrow;

    @NonNull
    public final LinearLayout vidvLivenessLin;

    /**
     * Same object as rootView: bind assigns the cast root view here instead of searching for it by
     * id.
     */
    @NonNull
    public final FrameLayout vidvLivenessParentLayout;

    @NonNull
    public final CircleProgressView vidvLivenessProgress;

    @NonNull
    public final ImageView vidvLivenessRightArrow;

    @NonNull
    public final ConstraintLayout vidvLivenessRootLayout;

    @NonNull
    public final TextView vidvLivenessState;

    @NonNull
    public final CircleProgressView vidvLivenessTimer;

    @NonNull
    public final TextView vidvLivenessTimerValue;

    @NonNull
    public final ImageView vidvLivenessUploadBg;

    @NonNull
    public final ConstraintLayout vidvLivenessUploadLayout;

    @NonNull
    public final TextView vidvLivenessUploadText;

    /**
     * Private, so instances come only from bind, which passes each reference after checking it is
     * non-null. Each argument is stored in the field of the same name.
     */
    private VidvLivenessFragmentLivenessBinding(@NonNull FrameLayout rootView,
            @NonNull RelativeLayout idvLivenessRlFirstInst,
            @NonNull VidvLivenessLayoutTutorialBinding vidivLivenessTutorialLayout,
            @NonNull ImageView vidvLivenessArDownLeft, @NonNull ImageView vidvLivenessArDownRight,
            @NonNull ImageView vidvLivenessArUpLeft, @NonNull ImageView vidvLivenessArUpRight,
            @NonNull PreviewView vidvLivenessCameraView, @NonNull ImageView vidvLivenessClose,
            @NonNull TextView vidvLivenessCommand, @NonNull ImageView vidvLivenessEyeLeft,
            @NonNull ImageView vidvLivenessEyeRight, @NonNull GifView vidvLivenessGif,
            @NonNull Guideline vidvLivenessGuide1, @NonNull Guideline vidvLivenessGuide2,
            @NonNull Guideline vidvLivenessGuide3, @NonNull ImageView vidvLivenessImg,
            @NonNull ImageView vidvLivenessImgDirection, @NonNull ImageView vidvLivenessLeftArrow,
            @NonNull LinearLayout vidvLivenessLin, @NonNull FrameLayout vidvLivenessParentLayout,
            @NonNull CircleProgressView vidvLivenessProgress, @NonNull ImageView vidvLivenessRightArrow,
            @NonNull ConstraintLayout vidvLivenessRootLayout, @NonNull TextView vidvLivenessState,
            @NonNull CircleProgressView vidvLivenessTimer, @NonNull TextView vidvLivenessTimerValue,
            @NonNull ImageView vidvLivenessUploadBg,
            @NonNull ConstraintLayout vidvLivenessUploadLayout,
            @NonNull TextView vidvLivenessUploadText) {
        this.rootView = rootView;
        this.idvLivenessRlFirstInst = idvLivenessRlFirstInst;
        this.vidivLivenessTutorialLayout = vidivLivenessTutorialLayout;
        this.vidvLivenessArDownLeft = vidvLivenessArDownLeft;
        this.vidvLivenessArDownRight = vidvLivenessArDownRight;
        this.vidvLivenessArUpLeft = vidvLivenessArUpLeft;
        this.vidvLivenessArUpRight = vidvLivenessArUpRight;
        this.vidvLivenessCameraView = vidvLivenessCameraView;
        this.vidvLivenessClose = vidvLivenessClose;
        this.vidvLivenessCommand = vidvLivenessCommand;
        this.vidvLivenessEyeLeft = vidvLivenessEyeLeft;
        this.vidvLivenessEyeRight = vidvLivenessEyeRight;
        this.vidvLivenessGif = vidvLivenessGif;
        this.vidvLivenessGuide1 = vidvLivenessGuide1;
        this.vidvLivenessGuide2 = vidvLivenessGuide2;
        this.vidvLivenessGuide3 = vidvLivenessGuide3;
        this.vidvLivenessImg = vidvLivenessImg;
        this.vidvLivenessImgDirection = vidvLivenessImgDirection;
        this.vidvLivenessLeftArrow = vidvLivenessLeftArrow;
        this.vidvLivenessLin = vidvLivenessLin;
        this.vidvLivenessParentLayout = vidvLivenessParentLayout;
        this.vidvLivenessProgress = vidvLivenessProgress;
        this.vidvLivenessRightArrow = vidvLivenessRightArrow;
        this.vidvLivenessRootLayout = vidvLivenessRootLayout;
        this.vidvLivenessState = vidvLivenessState;
        this.vidvLivenessTimer = vidvLivenessTimer;
        this.vidvLivenessTimerValue = vidvLivenessTimerValue;
        this.vidvLivenessUploadBg = vidvLivenessUploadBg;
        this.vidvLivenessUploadLayout = vidvLivenessUploadLayout;
        this.vidvLivenessUploadText = vidvLivenessUploadText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): the layout is inflated without a parent's layout
     * params and is left unattached.
     */
    @NonNull
    public static VidvLivenessFragmentLivenessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, because parent.addView is then called on it.
     */
    @NonNull
    public static VidvLivenessFragmentLivenessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root view rather than parent,
        // which is the view bind needs. parent only supplies layout params here, and attaching is
        // done separately below.
        View root = inflater.inflate(R.layout.vidv_liveness_fragment_liveness, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind throws if the inflated layout lacks any required id, so a layout edit that removes
        // or renames one of them fails at this call.
        return bind(root);
    }

    /**
     * Expects the top view of this layout. Each lookup uses ViewBindings.findChildViewById, which
     * searches only the views below rootView and returns null when rootView is not a ViewGroup; in
     * that case the very first id is reported missing.
     */
    @NonNull
    public static VidvLivenessFragmentLivenessBinding bind(@NonNull View rootView) {
        // The first view that cannot be found leaves the block with its id in 'id'.
        int id;
        // Lookups run in the order written. For example, if vidv_liveness_close is absent while
        // the seven ids before it exist, id still holds R.id.vidv_liveness_close when the block is
        // left, and the thrown message ends with that id's resource name.
        missingId: {
            id = R.id.idv_liveness_rl_first_inst;
            // The found view is assigned to a typed local through generic inference. A view of
            // another class under the same id therefore throws ClassCastException here rather than
            // producing null.
            RelativeLayout idvLivenessRlFirstInst = ViewBindings.findChildViewById(rootView, id);
            if (idvLivenessRlFirstInst == null) {
                break missingId;
            }

            id = R.id.vidiv_liveness_tutorial_layout;
            View vidivLivenessTutorialLayout = ViewBindings.findChildViewById(rootView, id);
            if (vidivLivenessTutorialLayout == null) {
                break missingId;
            }
            // Runs the tutorial layout's own checks. If a view inside it is missing, that method's
            // NullPointerException escapes from here and names the inner id, not one from this
            // layout.
            VidvLivenessLayoutTutorialBinding binding_vidivLivenessTutorialLayout = VidvLivenessLayoutTutorialBinding.bind(vidivLivenessTutorialLayout);

            id = R.id.vidv_liveness_ar_down_left;
            ImageView vidvLivenessArDownLeft = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessArDownLeft == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_ar_down_right;
            ImageView vidvLivenessArDownRight = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessArDownRight == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_ar_up_left;
            ImageView vidvLivenessArUpLeft = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessArUpLeft == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_ar_up_right;
            ImageView vidvLivenessArUpRight = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessArUpRight == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_camera_view;
            PreviewView vidvLivenessCameraView = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessCameraView == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_close;
            ImageView vidvLivenessClose = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessClose == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_command;
            TextView vidvLivenessCommand = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessCommand == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_eye_left;
            ImageView vidvLivenessEyeLeft = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessEyeLeft == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_eye_right;
            ImageView vidvLivenessEyeRight = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessEyeRight == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_gif;
            GifView vidvLivenessGif = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessGif == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_guide1;
            // findChildViewById returns the first match while walking rootView's children in
            // order. vidv_liveness_guide1 and vidv_liveness_guide2 are also ids inside the
            // tutorial layout, so which Guideline is bound here depends on where each sits under
            // rootView.
            Guideline vidvLivenessGuide1 = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessGuide1 == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_guide2;
            Guideline vidvLivenessGuide2 = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessGuide2 == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_guide3;
            Guideline vidvLivenessGuide3 = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessGuide3 == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_img;
            ImageView vidvLivenessImg = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessImg == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_img_direction;
            ImageView vidvLivenessImgDirection = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessImgDirection == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_left_arrow;
            ImageView vidvLivenessLeftArrow = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessLeftArrow == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_lin;
            LinearLayout vidvLivenessLin = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessLin == null) {
                break missingId;
            }

            // The root itself fills this field. No lookup is done because findChildViewById never
            // returns rootView, and the cast throws ClassCastException if the root is not a
            // FrameLayout.
            FrameLayout vidvLivenessParentLayout = (FrameLayout) rootView;

            id = R.id.vidv_liveness_progress;
            CircleProgressView vidvLivenessProgress = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessProgress == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_right_arrow;
            ImageView vidvLivenessRightArrow = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessRightArrow == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_root_layout;
            ConstraintLayout vidvLivenessRootLayout = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessRootLayout == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_state;
            TextView vidvLivenessState = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessState == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_timer;
            CircleProgressView vidvLivenessTimer = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessTimer == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_timer_value;
            TextView vidvLivenessTimerValue = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessTimerValue == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_upload_bg;
            ImageView vidvLivenessUploadBg = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessUploadBg == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_upload_layout;
            ConstraintLayout vidvLivenessUploadLayout = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessUploadLayout == null) {
                break missingId;
            }

            id = R.id.vidv_liveness_upload_text;
            TextView vidvLivenessUploadText = ViewBindings.findChildViewById(rootView, id);
            if (vidvLivenessUploadText == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The argument order must match the
            // constructor's parameter list: many parameters share a type, so a swap would still
            // compile and bind the wrong view.
            return new VidvLivenessFragmentLivenessBinding((FrameLayout) rootView, idvLivenessRlFirstInst,
                    binding_vidivLivenessTutorialLayout, vidvLivenessArDownLeft, vidvLivenessArDownRight,
                    vidvLivenessArUpLeft, vidvLivenessArUpRight, vidvLivenessCameraView, vidvLivenessClose,
                    vidvLivenessCommand, vidvLivenessEyeLeft, vidvLivenessEyeRight, vidvLivenessGif,
                    vidvLivenessGuide1, vidvLivenessGuide2, vidvLivenessGuide3, vidvLivenessImg,
                    vidvLivenessImgDirection, vidvLivenessLeftArrow, vidvLivenessLin, vidvLivenessParentLayout,
                    vidvLivenessProgress, vidvLivenessRightArrow, vidvLivenessRootLayout, vidvLivenessState,
                    vidvLivenessTimer, vidvLivenessTimerValue, vidvLivenessUploadBg, vidvLivenessUploadLayout,
                    vidvLivenessUploadText);
        }
        // getResourceName turns the int id into its package:id/name form for the message. It
        // throws Resources.NotFoundException if the id is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so callers of bind and inflate need no catch, and a
        // missing view ends the call unless something up the stack catches it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
