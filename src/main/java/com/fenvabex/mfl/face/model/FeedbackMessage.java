package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

/** Status and warning codes the SDK reports to the client application. */
@Keep
public enum FeedbackMessage {
    /**
     * OK is the only success value; initialize and the server verdict compare against it.
     */
    OK,
    INVALID_CONFIGURATION,
    INVALID_LICENSE,
    INCOMPATIBLE_HARDWARE,
    CAMERA_ACCESS_DENIED,
    PARTIAL_FACE_DETECTED,
    ACTION_NOT_DETECTED,
    INSUFFICIENT_IMAGES,
    SPOOFING_DETECTED,
    SERVER_FAILURE,
    SERVER_TIMEOUT
}
