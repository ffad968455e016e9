/*
 * View binding for the host activity layout. inflate builds the view tree and hands it to bind.
 * bind wraps the root RelativeLayout together with its required vidv_liveness_host_container
 * child. If that child is absent, bind throws NullPointerException naming the resource, so a wrong
 * layout fails when it is bound rather than on first use.
 */
package me.galnolix.vidvlivenesssdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.galnolix.vidvlivenesssdk.R;

public final class VidvLivenessActivityHostBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout vidvLivenessHostContainer;

  /**
   * Private, so an instance exists only after bind has found every required view.
   */
  private VidvLivenessActivityHostBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout vidvLivenessHostContainer) {
    this.rootView = rootView;
    this.vidvLivenessHostContainer = vidvLivenessHostContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VidvLivenessActivityHostBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VidvLivenessActivityHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; attaching is done by hand below. Because of that,
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.vidv_liveness_activity_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VidvLivenessActivityHostBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the labeled block on a failed lookup leaves id holding the missing view's id
    // for the error message.
    missingId: {
      id = R.id.vidv_liveness_host_container;
      RelativeLayout vidvLivenessHostContainer = ViewBindings.findChildViewById(rootView, id);
      if (vidvLivenessHostContainer == null) {
        break missingId;
      }

      // The cast requires the root itself to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new VidvLivenessActivityHostBinding((RelativeLayout) rootView,
          vidvLivenessHostContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
