/*
 * Gives typed, non-null access to the three child views of the vidv_ocr_activity_host layout,
 * whose root must be a ConstraintLayout. Both inflate overloads inflate that layout and pass its
 * root to bind, and a caller with an already inflated root can call bind directly. bind finds
 * every child before it calls the private constructor, so an instance never holds a null field.
 */
package me.galnolix.vidvocrsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.galnolix.vidvocrsdk.R;

/**
 * Holds only final references. They are set once by the private constructor, which only bind
 * calls, so an instance stays tied to the one view tree it was built from.
 */
public final class VidvOcrActivityHostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView vidvOcrNavHostFragment;

  @NonNull
  public final ProgressBar vidvOcrProgress;

  @NonNull
  public final RelativeLayout vidvOcrRelative;

  private VidvOcrActivityHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView vidvOcrNavHostFragment, @NonNull ProgressBar vidvOcrProgress,
      @NonNull RelativeLayout vidvOcrRelative) {
    this.rootView = rootView;
    this.vidvOcrNavHostFragment = vidvOcrNavHostFragment;
    this.vidvOcrProgress = vidvOcrProgress;
    this.vidvOcrRelative = vidvOcrRelative;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VidvOcrActivityHostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached to anything and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VidvOcrActivityHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so inflate returns the layout's own root and not the
    // parent. The parent is used only to build the root's layout params, and the addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.vidv_ocr_activity_host, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VidvOcrActivityHostBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each break skips the return and drops to the throw below, with id still holding the ID that
    // was not found.
    missingId: {
      id = R.id.vidv_ocr_nav_host_fragment;
      FragmentContainerView vidvOcrNavHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrNavHostFragment == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_progress;
      ProgressBar vidvOcrProgress = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrProgress == null) {
        break missingId;
      }

      id = R.id.vidv_ocr_relative;
      RelativeLayout vidvOcrRelative = ViewBindings.findChildViewById(rootView, id);
      if (vidvOcrRelative == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new VidvOcrActivityHostBinding((ConstraintLayout) rootView, vidvOcrNavHostFragment,
          vidvOcrProgress, vidvOcrRelative);
    }
    // getResourceName gives the full package:type/entry name, so the message names the exact child
    // that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
