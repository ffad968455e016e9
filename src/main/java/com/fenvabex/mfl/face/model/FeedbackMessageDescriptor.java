/*
 * Pairs each FeedbackMessage code with a developer-facing description and a user-facing message.
 * Instances are immutable once built, since the fields are private and have no setters.
 * getFeedbackMessageDescriptor() supplies the full lookup table; callers find the entry for a code
 * by scanning it.
 */
package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

@Keep
public class FeedbackMessageDescriptor {
    private FeedbackMessage code;
    private String description;
    private String message;

    public FeedbackMessageDescriptor(FeedbackMessage code, String description, String message) {
        this.code = code;
        this.description = description;
        this.message = message;
    }

    public FeedbackMessage getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns a new array on each call, so a caller that changes its copy does not affect other
     * callers. It has nine entries, each with a different code, so a linear search by code finds
     * at most one match. A code missing from the table yields no match.
     */
    public static FeedbackMessageDescriptor[] getFeedbackMessageDescriptor() {
        return new FeedbackMessageDescriptor[]{
                new FeedbackMessageDescriptor(FeedbackMessage.INVALID_LICENSE,
                        "SDK trial license expired.", "SDK trial license expired."),
                new FeedbackMessageDescriptor(FeedbackMessage.INCOMPATIBLE_HARDWARE,
                        "No front-camera device found", "Use a phone with a front facing camera."),
                new FeedbackMessageDescriptor(FeedbackMessage.PARTIAL_FACE_DETECTED,
                        "Detected face is too close or cut by one of the margins that results into incomplete face image data.",
                        "Center your face inside the displayed frame."),
                new FeedbackMessageDescriptor(FeedbackMessage.CAMERA_ACCESS_DENIED,
                        "Access to the phone’s camera is denied", "Provide access to the phone’s camera"),
                new FeedbackMessageDescriptor(FeedbackMessage.OK, "Everything’s fine", ""),
                new FeedbackMessageDescriptor(FeedbackMessage.SERVER_FAILURE,
                        "Passive liveness server failure", "Passive liveness server failure"),
                new FeedbackMessageDescriptor(FeedbackMessage.SERVER_TIMEOUT,
                        "Passive liveness server Timeout", "Passive liveness server Timeout"),
                new FeedbackMessageDescriptor(FeedbackMessage.SPOOFING_DETECTED,
                        "Detected spoof images", "Detected spoof images"),
                new FeedbackMessageDescriptor(FeedbackMessage.INSUFFICIENT_IMAGES,
                        "Insufficient images", "Insufficient images")
        };
    }
}
