package me.galnolix.vidvlivenesssdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.galnolix.vidvlivenesssdk.HostLivenessActivity;

/** A liveness run's settings; Builder.start checks them and opens the SDK's host screen. */
public class VIDVLivenessConfig {
    /**
     * Request code of the host activity's result; it comes back to the starting activity's
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 4401;

    public String baseUrl;
    public String accessToken;
    public String bundleKey;
    public String language = "en";
    public int failTrials = 3;
    /** Seconds per action. */
    public int instructionTimer = 10;
    /**
     * Must be 1 to the number of enabled actions: with all four on, 1 to 4, so the default 3
     * passes.
     */
    public int numberOfInstructions = 3;
    public String frontTransactionId;
    public byte[] faceMatchImage;
    public boolean smile = true;
    public boolean lookLeft = true;
    public boolean lookRight = true;
    public boolean closeEyes = true;
    public boolean voiceOver = true;
    public boolean showErrorDialogs;
    public int primaryColor;
    /**
     * Applied after Authorization, Bundle-Key and Accept-Language, so an entry with one of those
     * names replaces the SDK's value.
     */
    public Map<String, String> headers = new HashMap<>();
    public VIDVLivenessListener listener;

    /** The enabled actions, as instruction numbers (VIDVLivenessConstants.INSTRUCTION_*). */
    public List<Integer> actions() {
        // The order is fixed: smile, left, right, close eyes; INSTRUCTION_FACE is never added.
        // E.g. withoutSmile() gives [2, 3, 4].
        List<Integer> actions = new ArrayList<>();
        if (smile) actions.add(VIDVLivenessConstants.INSTRUCTION_SMILE);
        if (lookLeft) actions.add(VIDVLivenessConstants.INSTRUCTION_LOOK_LEFT);
        if (lookRight) actions.add(VIDVLivenessConstants.INSTRUCTION_LOOK_RIGHT);
        if (closeEyes) actions.add(VIDVLivenessConstants.INSTRUCTION_CLOSE_EYES);
        return actions;
    }

    public static class Builder {
        private final VIDVLivenessConfig config = new VIDVLivenessConfig();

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

        public Builder setFailTrials(int failTrials) {
            config.failTrials = failTrials;
            return this;
        }

        public Builder setInstructionTimer(int seconds) {
            config.instructionTimer = seconds;
            return this;
        }

        public Builder setNumberOfInstructions(int numberOfInstructions) {
            config.numberOfInstructions = numberOfInstructions;
            return this;
        }

        public Builder setFrontTransactionId(String transactionId) {
            config.frontTransactionId = transactionId;
            return this;
        }

        public Builder setFaceMatchImage(byte[] image) {
            config.faceMatchImage = image;
            return this;
        }

        public Builder withoutSmile() {
            config.smile = false;
            return this;
        }

        public Builder withoutLookLeft() {
            config.lookLeft = false;
            return this;
        }

        public Builder withoutLookRight() {
            config.lookRight = false;
            return this;
        }

        public Builder withoutCloseEyes() {
            config.closeEyes = false;
            return this;
        }

        public Builder withoutVoiceOver() {
            config.voiceOver = false;
            return this;
        }

        /**
         * Unboxed on assignment, so a null Boolean throws NullPointerException here.
         */
        public Builder showErrorDialogs(Boolean show) {
            config.showErrorDialogs = show;
            return this;
        }

        public Builder setPrimaryColor(int color) {
            config.primaryColor = color;
            return this;
        }

        /**
         * The map itself is kept, so later changes to it reach the requests.
         */
        public Builder setHeaders(HashMap<String, String> headers) {
            config.headers = headers;
            return this;
        }

        /**
         * Checks the settings and opens HostLivenessActivity for a result; a setting that cannot
         * start a session is answered at once with a BuilderError.
         */
        public void start(Activity activity, VIDVLivenessListener listener) {
            // The BuilderError goes to the listener given here; config.listener stays unset and
            // the host never opens.
            String error = check(activity);
            if (error != null) {
                listener.onLivenessResult(new BuilderError(VIDVLivenessConstants.VIDV_LIVENESS_ERROR_INVALID_CONFIG, error));
                return;
            }
            config.listener = listener;
            // The run reaches the host through this static field, not the Intent, so a second
            // start replaces the config of any run still open.
            HostLivenessActivity.config = config;
            activity.startActivityForResult(new Intent(activity, HostLivenessActivity.class), REQUEST_CODE);
        }

        /**
         * Returns the first failed rule's message, or null when every rule holds; the order only
         * decides which message is reported.
         */
        private String check(Activity activity) {
            Uri url = config.baseUrl == null ? null : Uri.parse(config.baseUrl);
            if (url == null || url.getHost() == null
                    || !("http".equals(url.getScheme()) || "https".equals(url.getScheme()))) {
                return "base url is not an http(s) url";
            }
            if (config.accessToken == null || config.accessToken.isEmpty()) {
                return "access token is empty";
            }
            if (config.bundleKey == null || config.bundleKey.isEmpty()) {
                return "bundle key is empty";
            }
            // E.g. withoutSmile() and withoutLookLeft() leave two actions, so 3 is rejected; with
            // no action enabled every count fails.
            if (config.numberOfInstructions < 1 || config.numberOfInstructions > config.actions().size()) {
                return "number of instructions must be between 1 and the number of enabled actions";
            }
            if (config.instructionTimer < 1) {
                return "time per action must be at least one second";
            }
            if (activity == null) {
                return "no activity to start from";
            }
            return null;
        }
    }
}
