package me.galnolix.vidvocrsdk.sdk;

import android.app.Activity;
import android.content.Intent;

import java.io.InputStream;
import java.util.HashMap;

import me.galnolix.vidvocrsdk.OCRHostActivity;
import me.galnolix.vidvocrsdk.viewmodel.VIDVLogListener;

/** One run's settings; Builder.start checks them and opens the SDK's host activity. */
public class VIDVOCRConfig {
    public String baseUrl;
    public String accessToken;
    public String bundleKey;
    /**
     * Used when setLanguage is never called.
     */
    public String language = "en";
    public boolean documentVerification;
    public boolean dataValidation;
    public boolean returnValidationError;
    public boolean reviewData;
    public boolean captureOnlyMode;
    public boolean manualCaptureMode;
    public boolean previewCapturedImage;
    /**
     * setHeaders replaces this map rather than merging into it.
     */
    public HashMap<String, String> headers = new HashMap<>();
    public InputStream sslCertificate;
    /**
     * Null means no colour was set. setPrimaryColor boxes its int.
     */
    public Integer primaryColor;
    public VIDVLogListener logsListener;
    public VIDVOCRListener listener;

    public static class Builder {
        private final VIDVOCRConfig config = new VIDVOCRConfig();

        public Builder setBaseUrl(String baseUrl) {
            config.baseUrl = baseUrl;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            config.accessToken = accessToken;
            return this;
        }

        public Builder setBundleKey(String bundleKey) {
            config.bundleKey = bundleKey;
            return this;
        }

        public Builder setLanguage(String language) {
            config.language = language;
            return this;
        }

        /**
         * These setters unbox into boolean fields, so passing null throws NullPointerException.
         */
        public Builder setDocumentVerification(Boolean value) {
            config.documentVerification = value;
            return this;
        }

        public Builder setDataValidation(Boolean value) {
            config.dataValidation = value;
            return this;
        }

        public Builder setReturnValidationError(Boolean value) {
            config.returnValidationError = value;
            return this;
        }

        public Builder setReviewData(Boolean value) {
            config.reviewData = value;
            return this;
        }

        public Builder setCaptureOnlyMode(Boolean value) {
            config.captureOnlyMode = value;
            return this;
        }

        public Builder setManualCaptureMode(Boolean value) {
            config.manualCaptureMode = value;
            return this;
        }

        public Builder setPreviewCapturedImage(Boolean value) {
            config.previewCapturedImage = value;
            return this;
        }

        public Builder setHeaders(HashMap<String, String> headers) {
            config.headers = headers;
            return this;
        }

        public Builder setSSLCertificate(InputStream certificate) {
            config.sslCertificate = certificate;
            return this;
        }

        public Builder setPrimaryColor(int color) {
            config.primaryColor = color;
            return this;
        }

        public Builder setLogsListener(VIDVLogListener logsListener) {
            config.logsListener = logsListener;
            return this;
        }

        /** Answers a BuilderError for a missing activity or setting, else opens OCRHostActivity. */
        public void start(Activity activity, VIDVOCRListener listener) {
            // The listener is stored before the checks run. It receives the first failing check
            // only, in the order activity, base URL, token, bundle key.
            config.listener = listener;
            if (activity == null) {
                listener.onOCRResult(new BuilderError(VIDVOCRConstants.VIDV_OCR_ERROR_MISSING_ACTIVITY, "no activity to start from"));
            } else if (isEmpty(config.baseUrl)) {
                listener.onOCRResult(new BuilderError(VIDVOCRConstants.VIDV_OCR_ERROR_MISSING_BASE_URL, "base url is missing"));
            } else if (isEmpty(config.accessToken)) {
                listener.onOCRResult(new BuilderError(VIDVOCRConstants.VIDV_OCR_ERROR_MISSING_ACCESS_TOKEN, "access token is missing"));
            } else if (isEmpty(config.bundleKey)) {
                listener.onOCRResult(new BuilderError(VIDVOCRConstants.VIDV_OCR_ERROR_MISSING_BUNDLE_KEY, "bundle key is missing"));
            } else {
                // The config is passed through a static field, not the intent. A later start
                // replaces it, and later calls on this Builder change the object the activity
                // holds.
                OCRHostActivity.config = config;
                activity.startActivity(new Intent(activity, OCRHostActivity.class));
            }
        }

        /**
         * Whitespace-only values count as set.
         */
        private static boolean isEmpty(String value) {
            return value == null || value.isEmpty();
        }
    }
}
