package me.galnolix.vidvocrsdk.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.galnolix.vidvocrsdk.R;

/** Binds the vidv_ocr_layout_preview_image layout (root ConstraintLayout). */
public final class VidvOcrLayoutPreviewImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView vidvOcrCapturedImage;

  private VidvOcrLayoutPreviewImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView vidvOcrCapturedImage) {
    this.rootView = rootView;
    this.vidvOcrCapturedImage = vidvOcrCapturedImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VidvOcrLayoutPreviewImageBinding bind(@NonNull View rootView) {
    // Throws NullPointerException naming the resource if vidv_ocr_captured_image is missing. The
    // root must be a ConstraintLayout, otherwise the cast throws.
    int id = R.id.vidv_ocr_captured_image;
    ImageView vidvOcrCapturedImage = ViewBindings.findChildViewById(rootView, id);
    if (vidvOcrCapturedImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new VidvOcrLayoutPreviewImageBinding((ConstraintLayout) rootView, vidvOcrCapturedImage);
  }
}
