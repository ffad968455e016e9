package me.galnolix.vidvocrsdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.galnolix.vidvocrsdk.R;

/** Binds the vidv_ocr_layout_manual_capture layout (root ConstraintLayout). */
public final class VidvOcrLayoutManualCaptureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView vidvOcrTitle;

  private VidvOcrLayoutManualCaptureBinding(@NonNull ConstraintLayout rootView, @NonNull TextView vidvOcrTitle) {
    this.rootView = rootView;
    this.vidvOcrTitle = vidvOcrTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VidvOcrLayoutManualCaptureBinding bind(@NonNull View rootView) {
    // Throws NullPointerException naming the resource if vidv_ocr_title is missing. The root must
    // be a ConstraintLayout, otherwise the cast throws.
    int id = R.id.vidv_ocr_title;
    TextView vidvOcrTitle = ViewBindings.findChildViewById(rootView, id);
    if (vidvOcrTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new VidvOcrLayoutManualCaptureBinding((ConstraintLayout) rootView, vidvOcrTitle);
  }
}
