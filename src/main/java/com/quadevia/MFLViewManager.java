package com.quadevia;

import com.fenvabex.mfl.face.MFLView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * Hands out a shared MFLView, also shared with MFLBridge.setView.
 */
public class MFLViewManager extends ViewGroupManager<MFLView> {

  public static final String REACT_CLASS = "MFLView";

  public static MFLView view;

  @Override
  protected MFLView createViewInstance(ThemedReactContext reactContext) {
    // Later mounts get the same view while it is unattached and made with the current activity.
    if (view == null || view.getParent() != null
        || view.getContext() != reactContext.getCurrentActivity()) {
      view = new MFLView(reactContext.getCurrentActivity());
      return view;
    }
    return view;

  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
