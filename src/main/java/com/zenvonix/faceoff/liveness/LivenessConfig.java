/*
 * Holds the settings for a liveness session and carries them between Android components as a
 * Parcelable. A caller fills a Builder, whose build method checks the image, credential, countdown
 * and frame-count rules before copying the values into the config's final fields. writeToParcel
 * and the Parcel constructor must handle the fields in exactly the same order, and CREATOR uses
 * that constructor to rebuild the object on the receiving side. The camera and strictness choices
 * travel as enum names.
 */
package com.zenvonix.faceoff.liveness;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.zenvonix.faceoff.liveness.g.ChallengeType;

import java.util.ArrayList;
import java.util.List;

public class LivenessConfig implements Parcelable {

    /**
     * Which camera to use; the Builder picks FRONT_CAMERA unless setCameraView changes it.
     */
    public enum CameraView{
        BACK_CAMERA,
        FRONT_CAMERA
    }

    /**
     * Strictness carries a lowercase label for toString, while parcelling uses name(); for example
     * High prints as "high" but is written as "High" so that valueOf can restore it.
     */
    public enum Strictness {
        Low("low"),
        Medium("medium"),
        High("high"),
        Default("default");
        private String label;
        Strictness(String label) {
            this.label = label;
        }
        @Override
        public String toString() {
            return this.label;
        }
    }

    /**
     * Rebuilds configs from a Parcel through the Parcel constructor; newArray only allocates an
     * empty array of the given size.
     */
    public static final Parcelable.Creator<LivenessConfig> CREATOR = new Parcelable.Creator<LivenessConfig>() {
        @Override
        public LivenessConfig createFromParcel(Parcel source) {
            return new LivenessConfig(source);
        }

        @Override
        public LivenessConfig[] newArray(int size) {
            return new LivenessConfig[size];
        }
    };

    /**
     * Holds the string forms of the requested challenge types in the order they were added;
     * duplicates are kept.
     */
    private final List<String> challenges;
    private final int maxChallenges;
    private final boolean disabled;
    private final boolean localCheck;
    private final String username;
    private final String password;
    /**
     * Boxed, yet each constructor fills it from a primitive or a byte test, so it is not null
     * after either path.
     */
    private final Boolean ocrRequired;
    private final Boolean faceComparisonRequired;
    private final byte[] nicFrontImageInByte;
    private final byte[] nicBackImageInByte;
    private final boolean icao;
    private final boolean openInLandscape;
    private final int initialCountDown;
    private final boolean skipAI;
    private final int numberOfFrames;

    private final CameraView cameraView;
    private final Strictness strictness;


    public boolean isLocalCheck() { return localCheck; }
    public CameraView getCameraView(){ return this.cameraView; }
    /**
     * Returns the builder's own list, not a copy, so later challenge calls on the same Builder
     * also show up here.
     */
    public List<String> getChallenges() {
        return challenges;
    }
    public Boolean getFaceComparisonRequired() { return faceComparisonRequired; }

    public boolean isIcao() {
        return icao;
    }
    public boolean isOpenInLandscape() {return openInLandscape;}
    public int getInitialCountDown() { return initialCountDown; }
    public int getMaxChallenges() {
        return maxChallenges;
    }
    /**
     * Both image getters return the stored arrays themselves; after a parcel round trip an unset
     * image comes back as an empty array rather than null.
     */
    public byte[] getNicBackImageInByte() { return nicBackImageInByte; }
    public byte[] getNicFrontImageInByte() { return nicFrontImageInByte; }

    public Boolean getOcrRequired() { return ocrRequired; }
    public boolean isDisabled() {
        return disabled;
    }
    public String getPassword() {
        return password;
    }
    public boolean isSkipAI() { return skipAI; }
    public int getNumberOfFrames() { return numberOfFrames; }

    public Strictness getStrictness() { return strictness; }
    public String getUsername() {
        return username;
    }

    /**
     * Copies every builder setting except disabled and localCheck, which this path always sets to
     * false; the list and image arrays are shared with the builder by reference.
     */
    public LivenessConfig(Builder builder) {
        this.challenges = builder.challenges;
        this.maxChallenges = builder.maxChallenges;
        this.username = builder.username;
        this.password = builder.password;
        this.ocrRequired = builder.ocrRequired;
        this.faceComparisonRequired = builder.faceComparisonRequired;
        this.nicFrontImageInByte = builder.nicFrontImageInByte;
        this.nicBackImageInByte = builder.nicBackImageInByte;

        this.disabled = false;
        this.localCheck = false;
        this.icao = builder.icao;
        this.openInLandscape = builder.openInLandscape;
        this.initialCountDown = builder.initialCountDown;
        this.numberOfFrames = builder.numberOfFrames;
        this.skipAI = builder.skipAI;
        this.cameraView = builder.cameraView;
        this.strictness = builder.strictness;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one by one; adding or
     * moving a field here needs the same change there, or every later value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.challenges);
        dest.writeInt(this.maxChallenges);
        dest.writeString(this.username);
        dest.writeString(this.password);
        // Booleans go out as single bytes, 1 for true and 0 for false, and come back true for any
        // nonzero byte.
        dest.writeByte((byte) (this.ocrRequired ? 1 : 0));
        dest.writeByte((byte) (this.faceComparisonRequired ? 1 : 0));
        dest.writeByte((byte) (this.disabled ? 1 : 0));
        dest.writeByte((byte) (this.localCheck ? 1 : 0));
        dest.writeByte((byte) (this.openInLandscape ? 1 : 0));
        dest.writeByte((byte) (this.icao ? 1 : 0));
        dest.writeInt(this.initialCountDown);
        dest.writeInt(this.numberOfFrames);
        dest.writeByte((byte) (this.skipAI ? 1 : 0));
        // Enums travel as name() strings and are restored with valueOf, which throws
        // IllegalArgumentException for a name the enum does not have.
        dest.writeString(this.cameraView.name());
        dest.writeString(this.strictness.name());
        // Each image is written as its length followed by the array, which writeByteArray itself
        // also prefixes with a length; the reader allocates from the first length and
        // readByteArray fills it only when the two match.
        if (this.nicFrontImageInByte != null){
            dest.writeInt(this.nicFrontImageInByte.length);
            dest.writeByteArray(this.nicFrontImageInByte);
        } else {
            // Keep the layout the reader expects when no image is set
            dest.writeInt(0);
            dest.writeByteArray(new byte[0]);
        }
        if (this.nicBackImageInByte != null){
            dest.writeInt(this.nicBackImageInByte.length);
            dest.writeByteArray(this.nicBackImageInByte);
        } else {
            // With no back image the parcel gets 0 and an empty array, so the reader allocates new
            // byte[0].
            dest.writeInt(0);
            dest.writeByteArray(new byte[0]);
        }
    }

    /**
     * Reads in the same order writeToParcel writes; unlike the Builder path, disabled and
     * localCheck come from the parcel here.
     */
    public LivenessConfig(Parcel in) {
        this.challenges = in.createStringArrayList();
        this.maxChallenges = in.readInt();
        this.username = in.readString();
        this.password = in.readString();
        this.ocrRequired = in.readByte() != 0;
        this.faceComparisonRequired = in.readByte() != 0;
        this.disabled = in.readByte() != 0;
        this.localCheck = in.readByte() != 0;
        this.openInLandscape = in.readByte() != 0;
        this.icao = in.readByte() != 0;
        this.initialCountDown = in.readInt();
        this.numberOfFrames = in.readInt();
        this.skipAI = in.readByte() != 0;
        this.cameraView = CameraView.valueOf(in.readString());
        this.strictness = Strictness.valueOf(in.readString());
        // Allocates exactly the written length; readByteArray throws if the array it finds in the
        // parcel has a different size.
        this.nicFrontImageInByte = new byte[in.readInt()];
        in.readByteArray(this.nicFrontImageInByte);
        this.nicBackImageInByte = new byte[in.readInt()];
        in.readByteArray(this.nicBackImageInByte);
    }

    /**
     * Collects settings through chained setters; defaults are front camera, Default strictness, a
     * countdown of 4, 5 frames, no challenges and maxChallenges 0.
     */
    public static final class Builder {
        private final List<String> challenges;
        private int maxChallenges;
        private final boolean disabled = false;
        private final boolean localCheck = false;
        private String username;
        private String password;
        private boolean ocrRequired;
        private boolean faceComparisonRequired;
        private byte[] nicFrontImageInByte;
        private byte[] nicBackImageInByte;
        private boolean icao = false;
        private boolean openInLandscape = false;
        private int initialCountDown = 4;
        private int numberOfFrames = 5;
        private boolean skipAI = false;

        private CameraView cameraView;
        private Strictness strictness;


        public Builder() {
            this.cameraView = CameraView.FRONT_CAMERA;
            this.strictness = Strictness.Default;
            this.challenges = new ArrayList<>();
        }

        /**
         * Validates before constructing: OCR or face comparison each need a front ID image plus
         * both username and password, the countdown must not be negative, and the frame count must
         * be 3, 4 or 5.
         */
        @Keep
        public LivenessConfig build() throws LivenessConfigException {
            // The image check runs first, so a config missing both the image and the credentials
            // reports the image error.
            if ((this.ocrRequired || this.faceComparisonRequired) && this.nicFrontImageInByte == null) {
                throw new LivenessConfigException("CNIC Front Image is Required");
            }

            if ((this.ocrRequired || this.faceComparisonRequired) && (this.username == null || this.password == null)) {
                throw new LivenessConfigException("Username and Password Required");
            }

            // Only negative values fail here, so 0 is accepted.
            if (initialCountDown < 0){
                throw new LivenessConfigException("Initial countdown must be greater than zero.");
            }

            // Example: the default 5 passes, while setNumberOfFramesToCapture(2) or 6 makes build
            // throw.
            if (numberOfFrames < 3 || numberOfFrames > 5){
                throw new LivenessConfigException("The number of frames must be between 3 and 5.");
            }

            return new LivenessConfig(this);
        }

        /**
         * Each challenge setter appends one more entry, so calling it twice requests the challenge
         * twice.
         */
        @Deprecated
        public Builder setChallengeMoveYourFaceToLeft() {
            this.challenges.add(ChallengeType.LEFT.toString());
            return this;
        }
        @Deprecated
        public Builder setChallengeMoveYourFaceToRight() {
            this.challenges.add(ChallengeType.RIGHT.toString());
            return this;
        }
        @Deprecated
        public Builder setChallengeBlinkYourEyes() {
            this.challenges.add(ChallengeType.BLINK.toString());
            return this;
        }
        @Deprecated
        public Builder setChallengeNodYourHead() {
            this.challenges.add(ChallengeType.NOD.toString());
            return this;
        }
        @Deprecated
        public Builder setChallengeOpenYourMouth() {
            this.challenges.add(ChallengeType.MOUTH.toString());
            return this;
        }
        /**
         * Stored and passed on as is; build does not check it against the number of challenges
         * added.
         */
        @Deprecated
        public Builder setMaxChallenges(int maxChallenges) {
            this.maxChallenges = maxChallenges;
            return this;
        }
        public Builder setStrictness(Strictness strictness){
            this.strictness = strictness;
            return this;
        }
        public Builder setCameraView(CameraView cameraView){
            this.cameraView = cameraView;
            return this;
        }
        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }
        public Builder setNumberOfFramesToCapture(int numberOfFrames) {
            this.numberOfFrames = numberOfFrames;
            return this;
        }
        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }
        public Builder setOcrRequired(boolean ocrRequired){
            this.ocrRequired = ocrRequired;
            return this;
        }
        public Builder setFaceComparisonRequired(boolean faceComparisonRequired) {
            this.faceComparisonRequired = faceComparisonRequired;
            return this;
        }
        /**
         * Needed whenever OCR or face comparison is on; the array is kept by reference, not
         * copied.
         */
        public Builder setNicFrontImageInByte(byte[] nicFrontImageInByte) {
            this.nicFrontImageInByte = nicFrontImageInByte;
            return this;
        }
        public Builder setNicBackImageInByte(byte[] nicBackImageInByte) {
            this.nicBackImageInByte = nicBackImageInByte;
            return this;
        }
        public Builder setICAO(boolean icao){
            this.icao = icao;
            return this;
        }
        public Builder setOpenInLandscape(boolean openInLandscape){
            this.openInLandscape = openInLandscape;
            return this;
        }
        public Builder skipAI(boolean skipAI){
            this.skipAI = skipAI;
            return this;
        }
        public Builder setInitialCountDown(int initialCountDown){
            this.initialCountDown = initialCountDown;
            return this;
        }
    }
}
