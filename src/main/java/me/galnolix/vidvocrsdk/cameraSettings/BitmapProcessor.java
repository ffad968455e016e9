package me.galnolix.vidvocrsdk.cameraSettings;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

/** Runs text recognition on a cropped frame and answers whether it holds any text. */
public class BitmapProcessor {
    private final TextRecognizer recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);

    public BitmapProcessor(Context context) {
    }

    /**
     * Rotation 0 treats the bitmap as upright. Only non-blank recognised text reports true. A
     * recognition failure also reports false, the same as finding no text.
     */
    public void process(Bitmap bitmap, int lensFacing, ResultCallback callback) {
        recognizer.process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(text -> callback.onResult(!text.getText().trim().isEmpty()))
                .addOnFailureListener(e -> callback.onResult(false));
    }
}
