package com.fenvabex.mfl.face;

import androidx.annotation.Keep;

/** Shape of the face frame drawn over the camera preview. */
@Keep
public enum FrameStyle {
    /**
     * OVAL is the shape SDK.frameShape starts with.
     */
    OVAL, RECTANGLE
}
