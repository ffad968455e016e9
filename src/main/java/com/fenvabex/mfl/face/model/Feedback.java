/*
 * Feedback holds one snapshot of face-capture state: the liveness check's progress, the best-face
 * isolation state, the face and phone poses, and an array of feedback messages. Callers get an
 * instance from newFeedback() and then build(), which copies each builder field into the matching
 * public field.
 */
package com.fenvabex.mfl.face.model;

import androidx.annotation.Keep;

@Keep
public class Feedback {
    public LivenessCheckState livenessCheckState;
    public BestFaceIsolationState bestFaceIsolationState;
    public Pose facePose;
    public Pose phonePose;
    public FeedbackMessage[] feedbackMessage;

    public static FeedbackBuilder newFeedback() {
        return new FeedbackBuilder();
    }

    /**
     * Private, so build() is the only way to create one; the message array is shared by reference,
     * not copied.
     */
    private Feedback(FeedbackBuilder feedbackBuilder) {
        livenessCheckState = feedbackBuilder.livenessCheckState;
        bestFaceIsolationState = feedbackBuilder.bestFaceIsolationState;
        facePose = feedbackBuilder.facePose;
        phonePose = feedbackBuilder.phonePose;
        feedbackMessage = feedbackBuilder.feedbackMessage;
    }

    public static final class FeedbackBuilder {
        public LivenessCheckState livenessCheckState;
        private BestFaceIsolationState bestFaceIsolationState;
        private Pose facePose;
        private Pose phonePose;
        private FeedbackMessage[] feedbackMessage;

        public FeedbackBuilder() {
        }

        public Feedback build() {
            return new Feedback(this);
        }
    }
}
