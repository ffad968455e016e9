package me.galnolix.vidvocrsdk.cameraSettings;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;

class TextRecognitionSuccessListener implements OnSuccessListener<Text> {
    final DocumentCaptureAnalyzer analyzer;

    TextRecognitionSuccessListener(DocumentCaptureAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void onSuccess(Text text) {
        // Stores the raw recognised text, which may be empty or whitespace. Nothing is trimmed
        // here.
        analyzer.lastText = text.getText();
    }
}
