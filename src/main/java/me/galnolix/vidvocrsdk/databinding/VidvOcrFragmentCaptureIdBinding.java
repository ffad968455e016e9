/*
 * Gives typed, non-null access to the views of the vidv_ocr_fragment_capture_id layout, whose root
 * must be a FrameLayout. Both inflate overloads inflate that layout and hand its root to bind.
 * bind looks up every required child by ID in a fixed order and only then calls the private
 * constructor, so an instance never holds a null field. Two children are included layouts: bind
 * finds each one's root view and wraps it in that layout's own binding class, so they are exposed
 * as nested bindings rather than plain views. The root is exposed twice, through getRoot and
 * through the parent-layout field.
 */
package me.galnolix.vidvocrsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.galnolix.vidvocrsdk.R;
import me.galnolix.vidvocrsdk.util.ValifyGifView;

/**
 * Stores only final references and keeps no other state. Every field is set once by the private
 * constructor, and only bind calls that constructor.
 */
public final class VidvOcrFragmentCaptureIdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView vidvOcrBackIcon;

  @NonNull
  public final ImageView vidvOcrCameraBg;

  /**
   * A CameraX PreviewView that bind finds like any other child. Nothing in this class configures
   * it or connects it to a camera.
   */
  @NonNull
  public final PreviewView vidvOcrCameraView;

  @NonNull
  public final ImageView vidvOcrCapture;

  @NonNull
  public final ConstraintLayout vidvOcrCaptureInstructions;

  @NonNull
  public final ConstraintLayout vidvOcrCapturingLayout;

  /**
   * Three separate views, each bound from its own ID, vidv_ocr_check_image_1 through
   * vidv_ocr_check_image_3.
   */
  @NonNull
  public final ImageView vidvOcrCheckImage1;

  @NonNull
  public final ImageView vidvOcrCheckImage2;

  @NonNull
  public final ImageView vidvOcrCheckImage3;

  @NonNull
  public final ImageView vidvOcrDetectionFailure;

  @NonNull
  public final ProgressBar vidvOcrDetectionProgress;

  @NonNull
  public final ImageView vidvOcrDetectionSuccess;

  @NonNull
  public final ImageView vidvOcrHoldIdImage;

  @NonNull
  public final ImageView vidvOcrHoldIdImageBg;

  @NonNull
  public final TextView vidvOcrHoldIdText;

  @NonNull
  public final ImageView vidvOcrIdFrame;

  @NonNull
  public final ValifyGifView vidvOcrLoadingGif;

  @NonNull
  public final TextView vidvOcrLoadingTitle;

  /**
   * Holds a nested binding, not a View. bind finds the included layout's root under
   * vidv_ocr_manual_layout and wraps it, so callers reach that layout's views through this object.
   */
  @NonNull
  public final VidvOcrLayoutManualCaptureBinding vidvOcrManualLayout;

  @NonNull
  public final TextView vidvOcrManualText;

  @NonNull
  public final FrameLayout vidvOcrMessageAsset;

  @NonNull
  public final TextView vidvOcrMessageDescription;

  @NonNull
  public final ValifyGifView vidvOcrMessageGif;

  @NonNull
  public final ImageView vidvOcrMessageImage;

  @NonNull
  public final TextView vidvOcrMessageText;

  /**
   * Not found by a lookup. bind assigns the root FrameLayout itself here, the same object that
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout vidvOcrParentLayout;

  /**
   * Holds a nested binding built the same way as vidvOcrManualLayout, from the view found under
   * vidv_ocr_preview_layout.
   */
  @NonNull
  public final VidvOcrLayoutPreviewImageBinding vidvOcrPreviewLayout;

  @NonNull
  public final Button vidvOcrScanIdButton;

  @NonNull
  public final ValifyGifView vidvOcrScanIdGif;

  @NonNull
  public final ImageView vidvOcrScanIdLogo;

  @NonNull
  public final TextView vidvOcrScanIdSecuredBy;

  @NonNull
  public final TextView vidvOcrScanIdText;

  @NonNull
  public final TextView vidvOcrScanTitle;

  @NonNull
  public final TextView vidvOcrSecuredBy;

  @NonNull
  public final Button vidvOcrStartButton;

  @NonNull
  public final ConstraintLayout vidvOcrToolbar;

  @NonNull
  public final ConstraintLayout vidvOcrTutorial;

  @NonNull
  public final LinearLayout vidvOcrUploadData;

  @NonNull
  public final ImageView vidvOcrValifyLogo;

  /**
   * Private, so bind is the only way to build an instance. It only stores its arguments, which
   * bind passes in the same order as the fields.
   */
  private VidvOcrFragmentCaptureIdBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView vidvOcrBackIcon, @NonNull ImageView vidvOcrCameraBg,
      @NonNull PreviewView vidvOcrCameraView, @NonNull ImageView vidvOcrCapture,
      @NonNull ConstraintLayout vidvOcrCaptureInstructions,
      @NonNull ConstraintLayout vidvOcrCapturingLayout, @NonNull ImageView vidvOcrCheckImage1,
      @NonNull ImageView vidvOcrCheckImage2, @NonNull ImageView vidvOcrCheckImage3,
      @NonNull ImageView vidvOcrDetectionFailure, @NonNull ProgressBar vidvOcrDetectionProgress,
      @NonNull ImageView vidvOcrDetectionSuccess, @NonNull ImageView vidvOcrHoldIdImage,
      @NonNull ImageView vidvOcrHoldIdImageBg, @NonNull TextView vidvOcrHoldIdText,
      @NonNull ImageView vidvOcrIdFrame, @NonNull ValifyGifView vidvOcrLoadingGif,
      @NonNull TextView vidvOcrLoadingTitle,
      @NonNull VidvOcrLayoutManualCaptureBinding vidvOcrManualLayout,
      @NonNull TextView vidvOcrManualText, @NonNull FrameLayout vidvOcrMessageAsset,
      @NonNull TextView vidvOcrMessageDescription, @NonNull ValifyGifView vidvOcrMessageGif,
      @NonNull ImageView vidvOcrMessageImage, @NonNull TextView vidvOcrMessageText,
      @NonNull FrameLayout vidvOcrParentLayout,
      @NonNull VidvOcrLayoutPreviewImageBinding vidvOcrPreviewLayout,
      @NonNull Button vidvOcrScanIdButton, @NonNull ValifyGifView vidvOcrScanIdGif,
      @NonNull ImageView vidvOcrScanIdLogo, @NonNull TextView vidvOcrScanIdSecuredBy,
      @NonNull TextView vidvOcrScanIdText, @NonNull TextView vidvOcrScanTitle,
      @NonNull TextView vidvOcrSecuredBy, @NonNull Button vidvOcrStartButton,
      @NonNull ConstraintLayout vidvOcrToolbar, @NonNull ConstraintLayout vidvOcrTutorial,
      @NonNull LinearLayout vidvOcrUploadData, @NonNull ImageView vidvOcrValifyLogo) {
    this.rootView = rootView;
    this.vidvOcrBackIcon = vidvOcrBackIcon;
    this.vidvOcrCameraBg = vidvOcrCameraBg;
    this.vidvOcrCameraView = vidvOcrCameraView;
    this.vidvOcrCapture = vidvOcrCapture;
    this.vidvOcrCaptureInstructions = vidvOcrCaptureInstructions;
    this.vidvOcrCapturingLayout = vidvOcrCapturingLayout;
    this.vidvOcrCheckImage1 = vidvOcrCheckImage1;
    this.vidvOcrCheckImage2 = vidvOcrCheckImage2;
    this.vidvOcrCheckImage3 = vidvOcrCheckImage3;
    this.vidvOcrDetectionFailure = vidvOcrDetectionFailure;
    this.vidvOcrDetectionProgress = vidvOcrDetectionProgress;
    this.vidvOcrDetectionSuccess = vidvOcrDetectionSuccess;
    this.vidvOcrHoldIdImage = vidvOcrHoldIdImage;
    this.vidvOcrHoldIdImageBg = vidvOcrHoldIdImageBg;
    this.vidvOcrHoldIdText = vidvOcrHoldIdText;
    this.vidvOcrIdFrame = vidvOcrIdFrame;
    this.vidvOcrLoadingGif = vidvOcrLoadingGif;
    this.vidvOcrLoadingTitle = vidvOcrLoadingTitle;
    this.vidvOcrManualLayout = vidvOcrManualLayout;
    this.vidvOcrManualText = vidvOcrManualText;
    this.vidvOcrMessageAsset = vidvOcrMessageAsset;
    this.vidvOcrMessageDescription = vidvOcrMessageDescription;
    this.vidvOcrMessageGif = vidvOcrMessageGif;
    this.vidvOcrMessageImage = vidvOcrMessageImage;
    this.vidvOcrMessageText = vidvOcrMessageText;
    this.vidvOcrParentLayout = vidvOcrParentLayout;
    this.vidvOcrPreviewLayout = vidvOcrPreviewLayout;
    this.vidvOcrScanIdButton = vidvOcrScanIdButton;
    this.vidvOcrScanIdGif = vidvOcrScanIdGif;
    this.vidvOcrScanIdLogo = vidvOcrScanIdLogo;
    this.vidvOcrScanIdSecuredBy = vidvOcrScanIdSecuredBy;
    this.vidvOcrScanIdText = vidvOcrScanIdText;
    this.vidvOcrScanTitle = vidvOcrScanTitle;
    this.vidvOcrSecuredBy = vidvOcrSecuredBy;
    this.vidvOcrStartButton = vidvOcrStartButton;
    this.vidvOcrToolbar = vidvOcrToolbar;
    this.vidvOcrTutorial = vidvOcrTutorial;
    this.vidvOcrUploadData = vidvOcrUploadData;
    this.vidvOcrValifyLogo = vidvOcrValifyLogo;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, the type that bind casts the root to.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VidvOcrFragmentCaptureIdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VidvOcrFragmentCaptureIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so inflate returns the layout's own root and not the
    // parent. The parent only supplies the layout params, and the explicit addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.vidv_ocr_fragment_capture_id, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VidvOcrFragmentCaptureIdBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each break jumps past the return to the throw at the end, with id still holding the ID whose
    // view was not found.
    missingId: {
      // The order of these lookups decides which ID is reported when several views are missing.
      // For example, if both vidv_ocr_capture and vidv_ocr_tutorial are absent, the message names
      // vidv_ocr_capture, because that ID is checked first.
      id = R.id.vidv_ocr_back_icon;
      // ViewBindings.findChildViewById returns null when rootView has no child with this ID, and
      // each null leads to the break.
      ImageView vidvOcrBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrBackIcon == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_camera_bg;
      ImageView vidvOcrCameraBg = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrCameraBg == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_camera_view;
      PreviewView vidvOcrCameraView = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrCameraView == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_capture;
      ImageView vidvOcrCapture = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrCapture == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_capture_instructions;
      ConstraintLayout vidvOcrCaptureInstructions = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrCaptureInstructions == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_capturing_layout;
      ConstraintLayout vidvOcrCapturingLayout = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrCapturingLayout == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_check_image_1;
      ImageView vidvOcrCheckImage1 = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrCheckImage1 == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_check_image_2;
      ImageView vidvOcrCheckImage2 = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrCheckImage2 == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_check_image_3;
      ImageView vidvOcrCheckImage3 = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrCheckImage3 == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_detection_failure;
      ImageView vidvOcrDetectionFailure = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrDetectionFailure == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_detection_progress;
      ProgressBar vidvOcrDetectionProgress = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrDetectionProgress == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_detection_success;
      ImageView vidvOcrDetectionSuccess = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrDetectionSuccess == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_hold_id_image;
      ImageView vidvOcrHoldIdImage = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrHoldIdImage == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_hold_id_image_bg;
      ImageView vidvOcrHoldIdImageBg = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrHoldIdImageBg == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_hold_id_text;
      TextView vidvOcrHoldIdText = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrHoldIdText == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_id_frame;
      ImageView vidvOcrIdFrame = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrIdFrame == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_loading_gif;
      ValifyGifView vidvOcrLoadingGif = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrLoadingGif == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_loading_title;
      TextView vidvOcrLoadingTitle = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrLoadingTitle == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_manual_layout;
      // Fetched as a plain View because this is the root of an included layout. The next step
      // wraps it in that layout's own binding.
      View vidvOcrManualLayout = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrManualLayout == null) {
        break missingId;
      }
      // Hands the included layout's root to its own binding class. Nothing in that call changes
      // the local id, so the message at the end of this method only names IDs checked in this
      // method.
      VidvOcrLayoutManualCaptureBinding binding_vidvOcrManualLayout = VidvOcrLayoutManualCaptureBinding.bind(vidvOcrManualLayout);

      id = R.id.vidv_ocr_manual_text;
      TextView vidvOcrManualText = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrManualText == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_message_asset;
      FrameLayout vidvOcrMessageAsset = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrMessageAsset == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_message_description;
      TextView vidvOcrMessageDescription = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrMessageDescription == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_message_gif;
      ValifyGifView vidvOcrMessageGif = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrMessageGif == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_message_image;
      ImageView vidvOcrMessageImage = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrMessageImage == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_message_text;
      TextView vidvOcrMessageText = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrMessageText == null) {
        break missingId;
      }

      // There is no lookup here, because the parent layout is the root itself. findChildViewById
      // searches only the views below rootView, so the root is cast and reused. This cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout vidvOcrParentLayout = (FrameLayout) rootView;

      // Fetched as a plain View for the same reason as the manual layout: it is an included
      // layout's root.
      id = R.id.vidv_ocr_preview_layout;
      View vidvOcrPreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrPreviewLayout == null) {
        break missingId;
      }
      // Wraps the included preview layout the same way vidvOcrManualLayout was wrapped, so the
      // constructor receives a binding and not the raw view.
      VidvOcrLayoutPreviewImageBinding binding_vidvOcrPreviewLayout = VidvOcrLayoutPreviewImageBinding.bind(vidvOcrPreviewLayout);

      // The lookups after the cast keep the same rule: the first missing ID stops the search and
      // is the one reported.
      id = R.id.vidv_ocr_scan_id_button;
      Button vidvOcrScanIdButton = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrScanIdButton == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_scan_id_gif;
      ValifyGifView vidvOcrScanIdGif = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrScanIdGif == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_scan_id_logo;
      ImageView vidvOcrScanIdLogo = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrScanIdLogo == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_scan_id_secured_by;
      TextView vidvOcrScanIdSecuredBy = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrScanIdSecuredBy == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_scan_id_text;
      TextView vidvOcrScanIdText = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrScanIdText == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_scan_title;
      TextView vidvOcrScanTitle = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrScanTitle == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_secured_by;
      TextView vidvOcrSecuredBy = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrSecuredBy == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_start_button;
      Button vidvOcrStartButton = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrStartButton == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_toolbar;
      ConstraintLayout vidvOcrToolbar = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrToolbar == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_tutorial;
      ConstraintLayout vidvOcrTutorial = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrTutorial == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_upload_data;
      LinearLayout vidvOcrUploadData = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrUploadData == null) {
        break missingId;
      }

      // This is the last required child. If it is missing, id still holds vidv_ocr_valify_logo
      // when the throw runs.
      id = R.id.vidv_ocr_valify_logo;
      ImageView vidvOcrValifyLogo = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrValifyLogo == null) {
        break missingId;
      }

      // Reached only if every lookup succeeded. The root's type was already checked by the earlier
      // FrameLayout cast, and both nested bindings are passed in place of their raw views.
      return new VidvOcrFragmentCaptureIdBinding((FrameLayout) rootView, vidvOcrBackIcon,
          vidvOcrCameraBg, vidvOcrCameraView, vidvOcrCapture, vidvOcrCaptureInstructions,
          vidvOcrCapturingLayout, vidvOcrCheckImage1, vidvOcrCheckImage2, vidvOcrCheckImage3,
          vidvOcrDetectionFailure, vidvOcrDetectionProgress, vidvOcrDetectionSuccess,
          vidvOcrHoldIdImage, vidvOcrHoldIdImageBg, vidvOcrHoldIdText, vidvOcrIdFrame,
          vidvOcrLoadingGif, vidvOcrLoadingTitle, binding_vidvOcrManualLayout, vidvOcrManualText,
          vidvOcrMessageAsset, vidvOcrMessageDescription, vidvOcrMessageGif, vidvOcrMessageImage,
          vidvOcrMessageText, vidvOcrParentLayout, binding_vidvOcrPreviewLayout, vidvOcrScanIdButton,
          vidvOcrScanIdGif, vidvOcrScanIdLogo, vidvOcrScanIdSecuredBy, vidvOcrScanIdText,
          vidvOcrScanTitle, vidvOcrSecuredBy, vidvOcrStartButton, vidvOcrToolbar, vidvOcrTutorial,
          vidvOcrUploadData, vidvOcrValifyLogo);
    }
    // getResourceName gives the full package:type/entry name, so the message names the exact view
    // that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning a partly filled binding, keeps the @NonNull promise on
    // every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
