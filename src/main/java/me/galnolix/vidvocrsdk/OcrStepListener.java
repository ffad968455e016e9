/*
 * Callback pair notified when an OCR step completes or is reset.
 */
package me.galnolix.vidvocrsdk;

public interface OcrStepListener {
	void onStepDone();
	
	void onStepReset();
}
