/*
 * Holds the settings for one fingerprint capture run and carries them between Android components
 * as a Parcelable. Callers fill a Builder, whose fields start with defaults, then call build(),
 * which checks that the chosen mode has what it needs before the constructor copies every builder
 * field into the config. The config has no setters, so after building its values are read only
 * through the getters. writeToParcel and the Parcel constructor move the same fourteen fields in
 * the same order, with the three enums travelling as their constant names.
 */
package com.zenvonix.faceoff.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.zenvonix.faceoff.fingerprint.Customization.CustomDialog;
import com.zenvonix.faceoff.fingerprint.Customization.CustomFontFamily;
import com.zenvonix.faceoff.fingerprint.Customization.CustomUI;

public class FingerprintConfig implements Parcelable {

    private Mode mode;
    private Hand hand;
    private Fingers fingers;
    private boolean liveness;
    private NadraConfig nadraConfig;
    private boolean packPng;
    private CustomUI customUI;
    private CustomDialog customDialog;
    private CustomFontFamily customFontFamily;
    private int timeoutSeconds;
    private int allowedRetries;
    private String enrollUrl;
    private String identifyUrl;
    private int livenessFactor;

    /**
     * Converting a Mode to a string gives its readable label, while name() still gives the
     * constant name that the parcel stores.
     */
    public enum Mode {
        ENROLL("Enroll fingerprint"),
        IDENTIFY("Identify fingerprint"),
        NADRA("Fetch data from NADRA"),
        EXPORT_WSQ("Export WSQ"),
        EXPORT_PNG("Export PNG");

        private String label;

        Mode(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * As with Mode, toString gives the label and name() gives the constant name used in parcels.
     */
    public enum Hand {
        LEFT("Left Hand"),
        RIGHT("Right Hand"),
        LEFT_ENFORCED("Left Hand Enforced"),
        RIGHT_ENFORCED("Right Hand Enforced");

        private String label;

        Hand(String label)
        {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * As with Mode, toString gives the label and name() gives the constant name used in parcels.
     */
    public enum Fingers {
        SINGLE_THUMB("Single Thumb"),
        FOUR_FINGERS("4 Fingers"),
        TWO_THUMBS("2 Thumbs"),
        EIGHT_FINGERS("8 Fingers"),
        INDIVIDUAL("Individual Fingers"),
        EIGHT_FINGERS_INDEX("8 Fingers + Optimized Index"),
        FOUR_FINGERS_INDEX("4 Fingers + Optimized Index"),
        TEN_FINGERS("10 Fingers");

        private String label;

        Fingers(String label)
        {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Fields are assigned, not copied, so the config and the builder point to the same
     * NadraConfig, CustomUI, CustomDialog and CustomFontFamily objects. Because this constructor
     * is public, calling it directly skips the mode checks in build().
     */
    public FingerprintConfig(FingerprintConfig.Builder builder) {
        this.mode = builder.mode;
        this.hand = builder.hand;
        this.fingers = builder.fingers;
        this.liveness = builder.liveness;
        this.nadraConfig = builder.nadraConfig;
        this.packPng = builder.packPng;
        this.customUI = builder.customUI;
        this.customDialog = builder.customDialog;
        this.customFontFamily = builder.customFontFamily;
        this.timeoutSeconds = builder.timeoutSeconds;
        this.allowedRetries = builder.allowedRetries;
        this.enrollUrl = builder.enrollUrl;
        this.identifyUrl = builder.identifyUrl;
        this.livenessFactor = builder.livenessFactor;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving a read or write on
     * either side shifts every field after it. Enums are rebuilt with valueOf from their names, so
     * renaming a constant stops older parcels from reading.
     */
    public FingerprintConfig(Parcel in) {
        this.mode = Mode.valueOf(in.readString());
        this.hand = Hand.valueOf(in.readString());
        this.fingers = Fingers.valueOf(in.readString());
        // A boolean is stored as one byte, and any nonzero byte reads back as true.
        this.liveness = in.readByte() != 0;
        // Nested parcelables need their own class loader to be recreated, hence the loader passed
        // on each readParcelable.
        this.nadraConfig = in.readParcelable(NadraConfig.class.getClassLoader());
        this.packPng = in.readByte() != 0;
        this.customUI = in.readParcelable(CustomUI.class.getClassLoader());
        this.customDialog = in.readParcelable(CustomDialog.class.getClassLoader());
        this.customFontFamily = in.readParcelable(CustomFontFamily.class.getClassLoader());
        this.timeoutSeconds = in.readInt();
        this.allowedRetries = in.readInt();
        this.enrollUrl = in.readString();
        this.identifyUrl = in.readString();
        this.livenessFactor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // name() is written rather than toString(), because valueOf accepts only constant names.
        // For example, Mode.NADRA writes "NADRA", not "Fetch data from NADRA".
        dest.writeString(this.mode.name());
        dest.writeString(this.hand.name());
        dest.writeString(this.fingers.name());
        // Written as 1 or 0 so the Parcel constructor can turn it back into a boolean with a
        // nonzero test.
        dest.writeByte((byte) (this.liveness ? 1 : 0));
        dest.writeParcelable(this.nadraConfig, flags);
        dest.writeByte((byte) (this.packPng ? 1 : 0));
        dest.writeParcelable(this.customUI, flags);
        dest.writeParcelable(this.customDialog, flags);
        dest.writeParcelable(this.customFontFamily, flags);
        dest.writeInt(this.timeoutSeconds);
        dest.writeInt(this.allowedRetries);
        dest.writeString(this.enrollUrl);
        dest.writeString(this.identifyUrl);
        dest.writeInt(this.livenessFactor);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild the object from a Parcel, so it must
     * keep this name and signature.
     */
    public static final Creator<FingerprintConfig> CREATOR = new Creator<FingerprintConfig>() {
        @Override
        public FingerprintConfig createFromParcel(Parcel in) {
            return new FingerprintConfig(in);
        }

        @Override
        public FingerprintConfig[] newArray(int size) {
            return new FingerprintConfig[size];
        }
    };

    public Mode getMode() {
        return mode;
    }

    public Hand getHand() {
        return hand;
    }

    public Fingers getFingers() {
        return fingers;
    }

    public boolean isLiveness() {
        return liveness;
    }

    public NadraConfig getNadraConfig() {
        return nadraConfig;
    }

    public boolean isPackPng() {
        return packPng;
    }

    public CustomUI getCustomUI() {
        return customUI;
    }

    public CustomDialog getCustomDialog() {
        return customDialog;
    }

    public CustomFontFamily getCustomFontFamily() {
        return customFontFamily;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getAllowedRetries() {
        return allowedRetries;
    }

    public String getEnrollUrl() {
        return enrollUrl;
    }

    public String getIdentifyUrl() {
        return identifyUrl;
    }

    public int getLivenessFactor() {
        return livenessFactor;
    }

    //------------------------------------------------------ Builder class for 'FingerprintConfig' class
    public static final class Builder
    {
        /**
         * With the defaults, mode is NADRA and nadraConfig is null, so a Builder with no setters
         * called fails in build(). Either setNadraConfig or a different setMode is needed first.
         */
        private Mode mode = Mode.NADRA;
        private Hand hand = Hand.LEFT;
        private Fingers fingers = Fingers.FOUR_FINGERS;
        private boolean liveness = true;
        private NadraConfig nadraConfig = null;
        private boolean packPng = false;
        /**
         * Neither build() nor the constructor checks the ranges of timeoutSeconds, allowedRetries
         * or livenessFactor; whatever is set here is stored as given.
         */
        private int timeoutSeconds = 120;
        private int allowedRetries = -1;
        /**
         * An empty URL counts as missing in build(), so ENROLL or IDENTIFY with these defaults
         * throws.
         */
        private String enrollUrl = "";
        private String identifyUrl = "";
        private int livenessFactor = 80;
        /**
         * Each Builder creates its own CustomUI, CustomDialog and CustomFontFamily, so builders do
         * not share these defaults with each other.
         */
        private CustomUI customUI = new CustomUI();
        private CustomDialog customDialog = new CustomDialog();
        private CustomFontFamily customFontFamily = new CustomFontFamily();

        /**
         * Instantiates a new Builder object with default values
         */
        public Builder() { }

        /**
         * Each setter returns this so calls can be chained, and none of them checks its argument.
         */
        public Builder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setHand(Hand hand) {
            this.hand = hand;
            return this;
        }

        public Builder setFingers(Fingers fingers) {
            this.fingers = fingers;
            return this;
        }

        public Builder setLiveness(boolean liveness) {
            this.liveness = liveness;
            return this;
        }

        /**
         * Required when mode is NADRA. The object is kept by reference, so calling its setters
         * later also changes the config built from it.
         */
        public Builder setNadraConfig(NadraConfig nadraConfig) {
            this.nadraConfig = nadraConfig;
            return this;
        }

        public Builder setPackPng(boolean packPng) {
            this.packPng = packPng;
            return this;
        }

        public Builder setTimeoutSeconds(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        public Builder setAllowedRetries(int allowedRetries) {
            this.allowedRetries = allowedRetries;
            return this;
        }

        public Builder setEnrollUrl(String enrollUrl) {
            this.enrollUrl = enrollUrl;
            return this;
        }

        public Builder setIdentifyUrl(String identifyUrl) {
            this.identifyUrl = identifyUrl;
            return this;
        }

        public Builder setLivenessFactor(int livenessFactor) {
            this.livenessFactor = livenessFactor;
            return this;
        }

        public Builder setCustomUI(CustomUI customUI) {
            this.customUI = customUI;
            return this;
        }

        public Builder setCustomDialog(CustomDialog customDialog) {
            this.customDialog = customDialog;
            return this;
        }

        public Builder setCustomFontFamily(CustomFontFamily customFontFamily) {
            this.customFontFamily = customFontFamily;
            return this;
        }

        /**
         * Finally, build the FingerprintConfig instance
         *
         * @return The built FingerprintConfig instance
         * @throws UrlNotFoundException If the request URL for enrollment or identification is missing
         */
        @Keep
        public FingerprintConfig build() throws LivenessNotSupportedException, UrlNotFoundException {
            // Only the selected mode is checked. ENROLL needs a non-null, non-empty enrollUrl,
            // IDENTIFY the same for identifyUrl, and NADRA a NadraConfig; EXPORT_WSQ and
            // EXPORT_PNG pass with no check. Example: setMode(Mode.ENROLL) with identifyUrl set
            // and enrollUrl left as "" throws.
            if (this.mode == Mode.ENROLL && (this.enrollUrl == null || this.enrollUrl.isEmpty())) {
                throw new UrlNotFoundException("Request URL is required for enrollment");
            }
            if (this.mode == Mode.IDENTIFY && (this.identifyUrl == null || this.identifyUrl.isEmpty())) {
                throw new UrlNotFoundException("Request URL is required for identification");
            }
            // A missing NadraConfig raises the same UrlNotFoundException type, with its own
            // message.
            if (this.mode == Mode.NADRA && this.nadraConfig == null) {
                throw new UrlNotFoundException("NADRA configuration is required for NADRA verification");
            }

            return new FingerprintConfig(this);
        }
    }
}
