package com.fenvabex.mfl.face;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.bestface.BestFaceResult;
import com.fenvabex.mfl.face.document.EFRDocumentResult;
import com.fenvabex.mfl.face.liveness.LivenessResult;
import com.fenvabex.mfl.face.model.FeedbackMessage;

/** What one liveness run hands to the completion handler. */
@Keep
public class Result {
    /**
     * Created once per Result and reset in place, so a handler keeping this object sees the next
     * run's values.
     */
    public BestFaceResult bestFaceResult = new BestFaceResult();
    public FeedbackMessage[] lastWarningMessage;
    public LivenessResult livenessResult = new LivenessResult();
    public EFRDocumentResult documentData;

    /** Clears the previous run's values in place before a new run. */
    public void resetValues() {
        // Nested results are reset, not replaced.
        bestFaceResult.resetValues();
        livenessResult.resetValues();
        lastWarningMessage = null;
        documentData = null;
    }
}
