/*
 * View binding for the initialization error dialog layout: a ConstraintLayout root with an exit
 * button and two text views. inflate creates the tree and passes it to bind. bind checks the three
 * children in order and throws NullPointerException naming the first one not found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.galnolix.vidvlivenesssdk.R;

public final class VidvLivenessDialogErrorInitializationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button vidvLivenessButtonExit;

  @NonNull
  public final TextView vidvLivenessErrorText;

  @NonNull
  public final TextView vidvLivenessTextview6;

  /**
   * Private; bind calls it only once every required child has been found.
   */
  private VidvLivenessDialogErrorInitializationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button vidvLivenessButtonExit, @NonNull TextView vidvLivenessErrorText,
      @NonNull TextView vidvLivenessTextview6) {
    this.rootView = rootView;
    this.vidvLivenessButtonExit = vidvLivenessButtonExit;
    this.vidvLivenessErrorText = vidvLivenessErrorText;
    this.vidvLivenessTextview6 = vidvLivenessTextview6;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VidvLivenessDialogErrorInitializationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VidvLivenessDialogErrorInitializationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given attach false; attaching happens through parent.addView, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.vidv_liveness_dialog_error_initialization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VidvLivenessDialogErrorInitializationBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view's id, which is then reported.
    missingId: {
      id = R.id.vidv_liveness_button_exit;
      Button vidvLivenessButtonExit = ViewBindings.findChildViewById(rootView, id);
      if (vidvLivenessButtonExit == null) {
        break missingId;
      }

      // If both the exit button and this text view are missing, the exit button id is reported,
      // since it is checked first.
      id = R.id.vidv_liveness_error_text;
      TextView vidvLivenessErrorText = ViewBindings.findChildViewById(rootView, id);
      if (vidvLivenessErrorText == null) {
        break missingId;
      }

      id = R.id.vidv_liveness_textview6;
      TextView vidvLivenessTextview6 = ViewBindings.findChildViewById(rootView, id);
      if (vidvLivenessTextview6 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new VidvLivenessDialogErrorInitializationBinding((ConstraintLayout) rootView,
          vidvLivenessButtonExit, vidvLivenessErrorText, vidvLivenessTextview6);
    }
    // getResourceName turns the numeric id of the missing view into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
