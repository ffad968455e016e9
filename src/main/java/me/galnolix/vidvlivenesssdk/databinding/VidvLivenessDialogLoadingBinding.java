/*
 * View binding for the loading dialog layout, which exposes only its CardView root. bind has no
 * child views to look up; it checks only that the root is non-null and casts it.
 */
package me.galnolix.vidvlivenesssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import me.galnolix.vidvlivenesssdk.R;

public final class VidvLivenessDialogLoadingBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Private; bind is the only place that creates an instance.
   */
  private VidvLivenessDialogLoadingBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static VidvLivenessDialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VidvLivenessDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied manually with parent.addView, so parent must be non-null when it
    // is true.
    View root = inflater.inflate(R.layout.vidv_liveness_dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VidvLivenessDialogLoadingBinding bind(@NonNull View rootView) {
    // With no required children, a null root is the only missing-view case, and it is reported as
    // NullPointerException("rootView").
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a CardView throws ClassCastException here.
    return new VidvLivenessDialogLoadingBinding((CardView) rootView);
  }
}
