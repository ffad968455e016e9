package com.drateria.sdk.fourf.camera;

import android.content.Context;
import android.view.TextureView;

/** The view that shows the camera2 preview. */
public class Camera2PreviewView extends TextureView {
    /**
     * Only the code constructor exists, so this view cannot be inflated from XML.
     */
    public Camera2PreviewView(Context context) {
        super(context);
    }
}
