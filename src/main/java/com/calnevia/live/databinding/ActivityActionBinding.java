/*
 * Holds typed references to the views of the activity_action layout, so callers reach them as
 * fields instead of looking each one up by id. Both inflate overloads build the view tree from
 * R.layout.activity_action and pass it to bind. bind finds all sixteen child views by id and
 * returns a binding only when every one is present; otherwise it throws, naming the first id it
 * could not find. The top view must be a RelativeLayout, because bind casts it to that type before
 * calling the private constructor.
 */
package com.calnevia.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.calnevia.live.R;
import com.calnevia.live.widgets.AutoFitTextureView;
import com.calnevia.live.widgets.FaceFrameView;

public final class ActivityActionBinding implements ViewBinding {
  /**
   * The layout's top view, reachable only through getRoot, which returns it with its
   * RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView centerHint;

  @NonNull
  public final FaceFrameView frameView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LinearLayout llAntiscam;

  @NonNull
  public final TextView logText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LottieAnimationView lottieAntiscam;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final AutoFitTextureView preview;

  @NonNull
  public final PreviewView previewX;

  @NonNull
  public final View statusBar;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView tvAntiscam;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final Button viewLog;

  /**
   * Private, so a binding can only come from bind, which has already checked that every argument
   * was found.
   */
  private ActivityActionBinding(@NonNull RelativeLayout rootView, @NonNull TextView centerHint,
      @NonNull FaceFrameView frameView, @NonNull ImageButton ibClose,
      @NonNull LinearLayout llAntiscam, @NonNull TextView logText, @NonNull ImageView logo,
      @NonNull LottieAnimationView lottieAntiscam, @NonNull LottieAnimationView lottieView,
      @NonNull AutoFitTextureView preview, @NonNull PreviewView previewX, @NonNull View statusBar,
      @NonNull RelativeLayout toolbar, @NonNull TextView tvAntiscam, @NonNull TextView tvTitle,
      @NonNull TextView versionText, @NonNull Button viewLog) {
    this.rootView = rootView;
    this.centerHint = centerHint;
    this.frameView = frameView;
    this.ibClose = ibClose;
    this.llAntiscam = llAntiscam;
    this.logText = logText;
    this.logo = logo;
    this.lottieAntiscam = lottieAntiscam;
    this.lottieView = lottieView;
    this.preview = preview;
    this.previewX = previewX;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
    this.tvAntiscam = tvAntiscam;
    this.tvTitle = tvTitle;
    this.versionText = versionText;
    this.viewLog = viewLog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout parameters for, so the root's
   * layout_ attributes are not turned into layout parameters.
   */
  @NonNull
  public static ActivityActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters that fit parent, while
    // the explicit addView below does the attaching. When attachToParent is true, parent must
    // therefore be non-null.
    View root = inflater.inflate(R.layout.activity_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before searching, so when a lookup returns null and breaks out of
    // this block, id still names the missing view. For example, if ib_close is absent, the checks
    // stop right after frame_view succeeds, and id holds R.id.ib_close. Only the first missing
    // view in this fixed order is reported.
    missingId: {
      id = R.id.centerHint;
      TextView centerHint = ViewBindings.findChildViewById(rootView, id);
      if (centerHint == null) {
        break missingId;
      }

      id = R.id.frame_view;
      FaceFrameView frameView = ViewBindings.findChildViewById(rootView, id);
      if (frameView == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ll_antiscam;
      LinearLayout llAntiscam = ViewBindings.findChildViewById(rootView, id);
      if (llAntiscam == null) {
        break missingId;
      }

      id = R.id.logText;
      TextView logText = ViewBindings.findChildViewById(rootView, id);
      if (logText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.lottie_antiscam;
      LottieAnimationView lottieAntiscam = ViewBindings.findChildViewById(rootView, id);
      if (lottieAntiscam == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.preview;
      AutoFitTextureView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.previewX;
      PreviewView previewX = ViewBindings.findChildViewById(rootView, id);
      if (previewX == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_antiscam;
      TextView tvAntiscam = ViewBindings.findChildViewById(rootView, id);
      if (tvAntiscam == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.viewLog;
      Button viewLog = ViewBindings.findChildViewById(rootView, id);
      if (viewLog == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, even when all
      // sixteen children were found.
      return new ActivityActionBinding((RelativeLayout) rootView, centerHint, frameView, ibClose,
          llAntiscam, logText, logo, lottieAntiscam, lottieView, preview, previewX, statusBar,
          toolbar, tvAntiscam, tvTitle, versionText, viewLog);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
