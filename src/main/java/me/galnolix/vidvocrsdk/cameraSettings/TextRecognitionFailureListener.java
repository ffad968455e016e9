package me.galnolix.vidvocrsdk.cameraSettings;

import com.google.android.gms.tasks.OnFailureListener;

class TextRecognitionFailureListener implements OnFailureListener {
    final DocumentCaptureAnalyzer analyzer;

    TextRecognitionFailureListener(DocumentCaptureAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void onFailure(Exception e) {
        // Clears the previous result, so a failed recognition never leaves an older frame's text
        // in place.
        analyzer.lastText = null;
    }
}
