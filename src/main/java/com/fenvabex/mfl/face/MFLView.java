package com.fenvabex.mfl.face;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The container the SDK shows its camera screen in; React mounts it through MFLViewManager.
 */
public class MFLView extends FrameLayout {

  public MFLView(Context context) {
    super(context);
    // The generated id lets the SDK add its liveness fragment into this view by id.
    setId(View.generateViewId());
  }
}
