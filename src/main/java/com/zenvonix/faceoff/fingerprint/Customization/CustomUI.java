package com.zenvonix.faceoff.fingerprint.Customization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drateria.sdk.fourf.ui.FaceoffCustomization;

/**
 * This class holds the information regarding the UI of the app. This includes the app bar,
 * guidance screen,  as well as the colors of different elements of the UI.
 *
 */

public class CustomUI implements Parcelable {

    /**
     * Color fields are packed ARGB ints. For example, 0xFFFFFFFF is opaque white and 0xFF000000 is
     * opaque black.
     */
    @Expose
    @SerializedName("appBarColor")
    private int appBarColor;

    @Expose
    @SerializedName("appBarTextColor")
    private int appBarTextColor;

    @Expose
    @SerializedName("iconsColor")
    private int iconsColor;

    @Expose
    @SerializedName("guidanceScreenBackgroundColor")
    private int guidanceScreenBackgroundColor;

    @Expose
    @SerializedName("guidanceScreenButtonColor")
    private int guidanceScreenButtonColor;

    @Expose
    @SerializedName("guidanceScreenButtonTextColor")
    private int guidanceScreenButtonTextColor;

    @Expose
    @SerializedName("cameraScreenMessageTextColor")
    private int cameraScreenMessageTextColor;

    /**
     * Boolean fields go into the parcel as one byte each: 1 for true, 0 for false.
     */
    @Expose
    @SerializedName("guidanceScreenFullWidthButton")
    private boolean guidanceScreenFullWidthButton;

    @Expose
    @SerializedName("guidanceScreenButtonText")
    private String guidanceScreenButtonText;

    @Expose
    @SerializedName("guidanceScreenInstructionTextColor")
    private int guidanceScreenInstructionTextColor;

    @Expose
    @SerializedName("appBarBackgroundImage")
    private int appBarBackgroundImage;

    @Expose
    @SerializedName("guidanceScreenInstructionText")
    private String guidanceScreenInstructionText;

    @Expose
    @SerializedName("guidanceScreenAnimation")
    private int guidanceScreenAnimation;

    @Expose
    @SerializedName("guidanceScreenInstructionImage")
    private int guidanceScreenInstructionImage;

    @Expose
    @SerializedName("guidanceScreenAppBarTitle")
    private String guidanceScreenAppBarTitle;

    @Expose
    @SerializedName("splashScreenLoaderColor")
    private int splashScreenLoaderColor;

    @Expose
    @SerializedName("splashScreenMessageColor")
    private int splashScreenMessageColor;

    @Expose
    @SerializedName("splashScreenMessage")
    private String splashScreenMessage;

    @Expose
    @SerializedName("showGuidanceScreen")
    private boolean showGuidanceScreen;

    @Expose
    @SerializedName("useMitten")
    private boolean useMitten;

    @Expose
    @SerializedName("useBlob")
    private boolean useBlob;



    /**
     * Every field gets a default, so apply can run on a fresh instance. Strings start non-null and
     * images and animation start at 0.
     */
    public CustomUI() {
        // default values
        appBarColor = 0xFF29166E;
        appBarTextColor = 0xFFFFFFFF;
        iconsColor = 0xFFFFFFFF;
        guidanceScreenBackgroundColor = 0xFFFFFFFF;
        guidanceScreenButtonColor = 0xFF29166E;
        guidanceScreenButtonTextColor = 0xFFFFFFFF;
        cameraScreenMessageTextColor = 0xFFFFFFFF;
        guidanceScreenFullWidthButton = false;
        guidanceScreenButtonText = "Continue";
        guidanceScreenInstructionTextColor = 0xFF000000;
        appBarBackgroundImage = 0;
        // The default instruction text contains newline characters, which break it into three
        // lines.
        guidanceScreenInstructionText = "Line up your hand with the guide\nKeep your fingers together\nThen stay still.";
        guidanceScreenAnimation = 0;
        guidanceScreenInstructionImage = 0;
        guidanceScreenAppBarTitle = "Guidance";
        splashScreenLoaderColor = 0xFFFFFFFF;
        splashScreenMessageColor = 0xFFFFFFFF;
        splashScreenMessage = "Please wait...";
        // The guidance screen is off by default. useMitten defaults to true and useBlob to false.
        showGuidanceScreen = false;
        useMitten = true;
        useBlob = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Booleans come back as a byte,
     * where any non-zero value counts as true.
     */
    protected CustomUI(Parcel in) {
        appBarColor = in.readInt();
        appBarTextColor = in.readInt();
        iconsColor = in.readInt();
        guidanceScreenBackgroundColor = in.readInt();
        guidanceScreenButtonColor = in.readInt();
        guidanceScreenButtonTextColor = in.readInt();
        cameraScreenMessageTextColor = in.readInt();
        // This byte read must stay between the int cameraScreenMessageTextColor and the string
        // guidanceScreenButtonText, as it is in writeToParcel.
        guidanceScreenFullWidthButton = in.readByte() != 0;
        guidanceScreenButtonText = in.readString();
        guidanceScreenInstructionTextColor = in.readInt();
        appBarBackgroundImage = in.readInt();
        guidanceScreenInstructionText = in.readString();
        guidanceScreenAnimation = in.readInt();
        guidanceScreenInstructionImage = in.readInt();
        guidanceScreenAppBarTitle = in.readString();
        splashScreenLoaderColor = in.readInt();
        splashScreenMessageColor = in.readInt();
        splashScreenMessage = in.readString();
        // The three trailing booleans are read in the order show guidance screen, mitten, blob.
        // That order must match the last three writeByte calls.
        showGuidanceScreen = in.readByte() != 0;
        useMitten = in.readByte() != 0;
        useBlob = in.readByte() != 0;
    }

    /**
     * Applies these settings. It makes use of the {@link FaceoffCustomization} class.
     */

    public void apply() {
        // Copies the app bar, guidance screen, camera message and animation settings into the
        // static FaceoffCustomization state. Values set by an earlier apply are replaced.
        FaceoffCustomization.setAppBarColor(appBarColor);
        FaceoffCustomization.setAppBarTextColor(appBarTextColor);
        FaceoffCustomization.setAppBarBackgroundImage(appBarBackgroundImage);
        FaceoffCustomization.setIconsColor(iconsColor);
        FaceoffCustomization.setGuidanceScreenBackgroundColor(guidanceScreenBackgroundColor);
        FaceoffCustomization.setGuidanceScreenFullWidthButton(guidanceScreenFullWidthButton);
        FaceoffCustomization.setGuidanceScreenButtonColor(guidanceScreenButtonColor);
        FaceoffCustomization.setGuidanceScreenButtonTextColor(guidanceScreenButtonTextColor);
        FaceoffCustomization.setGuidanceScreenInstructionTextColor(guidanceScreenInstructionTextColor);
        FaceoffCustomization.setGuidanceScreenInstructionText(guidanceScreenInstructionText);
        FaceoffCustomization.setGuidanceScreenButtonText(guidanceScreenButtonText);
        FaceoffCustomization.setGuidanceScreenInstructionImage(guidanceScreenInstructionImage);
        FaceoffCustomization.setGuidanceScreenAppBarTitle(guidanceScreenAppBarTitle);
        FaceoffCustomization.setGuidanceScreenAnimation(guidanceScreenAnimation);
        FaceoffCustomization.setCameraScreenMessageTextColor(cameraScreenMessageTextColor);
        // The mitten and blob flags are passed as they are. This method does nothing when both are
        // true or both are false.
        FaceoffCustomization.useMitten(useMitten);
        FaceoffCustomization.useBlob(useBlob);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints, bytes and strings are written.
        return 0;
    }

    /**
     * Sets the background image of the app bar.
     *
     * @param appBarBackgroundImage the drawable image
     * @return this instance for further changes
     */
    public CustomUI setAppBarBackgroundImage(int appBarBackgroundImage) {
        this.appBarBackgroundImage = appBarBackgroundImage;
        return this;
    }

    /**
     * Sets the color of the app bar.
     *
     * @param appBarColor the color
     * @return this instance for further changes
     */
    public CustomUI setAppBarColor(int appBarColor) {
        this.appBarColor = appBarColor;
        return this;
    }

    /**
     * Sets the color of the text in the app bar
     *
     * @param appBarTextColor the text color
     * @return this instance for further changes
     */
    public CustomUI setAppBarTextColor(int appBarTextColor) {
        this.appBarTextColor = appBarTextColor;
        return this;
    }

    /**
     * Sets the text color for the message shown on the camera screen.
     *
     * @param cameraScreenMessageTextColor the text color
     * @return this instance for further changes
     */
    public CustomUI setCameraScreenMessageTextColor(int cameraScreenMessageTextColor) {
        this.cameraScreenMessageTextColor = cameraScreenMessageTextColor;
        return this;
    }

    /**
     * Sets the guidance screen animation.
     *
     * @param guidanceScreenAnimation the animation
     * @return this instance for further changes
     */
    public CustomUI setGuidanceScreenAnimation(int guidanceScreenAnimation) {
        this.guidanceScreenAnimation = guidanceScreenAnimation;
        return this;
    }

    /**
     * Sets the guidance screen app bar title.
     *
     * @param guidanceScreenAppBarTitle the title text
     * @return this instance for further changes
     */
    public CustomUI setGuidanceScreenAppBarTitle(String guidanceScreenAppBarTitle) {
        this.guidanceScreenAppBarTitle = guidanceScreenAppBarTitle;
        return this;
    }

    /**
     * Sets the background color of the Guidance screen.
     *
     * @param guidanceScreenBackgroundColor the background color
     * @return this instance for further changes
     */

    public CustomUI setGuidanceScreenBackgroundColor(int guidanceScreenBackgroundColor) {
        this.guidanceScreenBackgroundColor = guidanceScreenBackgroundColor;
        return this;
    }

    /**
     * Sets the background color of the guidance screen button.
     *
     * @param guidanceScreenButtonColor the color
     * @return this instance for further changes
     */
    public CustomUI setGuidanceScreenButtonColor(int guidanceScreenButtonColor) {
        this.guidanceScreenButtonColor = guidanceScreenButtonColor;
        return this;
    }

    /**
     * Sets the text of the guidance screen button.
     *
     * @param guidanceScreenButtonText the button text
     * @return this instance for further changes
     */
    public CustomUI setGuidanceScreenButtonText(String guidanceScreenButtonText) {
        this.guidanceScreenButtonText = guidanceScreenButtonText;
        return this;
    }

    /**
     * Sets the text color of the guidance screen button.
     *
     * @param guidanceScreenButtonTextColor the color
     * @return this instance for further changes
     */

    public CustomUI setGuidanceScreenButtonTextColor(int guidanceScreenButtonTextColor) {
        this.guidanceScreenButtonTextColor = guidanceScreenButtonTextColor;
        return this;
    }

    /**
     * Sets whether the guidance screen button takes the full width.
     *
     * @param guidanceScreenFullWidthButton true or false
     * @return this instance for further changes
     */
    public CustomUI setGuidanceScreenFullWidthButton(boolean guidanceScreenFullWidthButton) {
        this.guidanceScreenFullWidthButton = guidanceScreenFullWidthButton;
        return this;
    }

    /**
     * Sets the image displayed on the Guidance screen.
     *
     * @param guidanceScreenInstructionImage the image
     * @return this instance for further changes
     */
    public CustomUI setGuidanceScreenInstructionImage(int guidanceScreenInstructionImage) {
        this.guidanceScreenInstructionImage = guidanceScreenInstructionImage;
        return this;
    }

    /**
     * Sets the instruction text for the body of the guidance screen.
     *
     * @param guidanceScreenInstructionText the instruction text
     * @return this instance for further changes
     */
    public CustomUI setGuidanceScreenInstructionText(String guidanceScreenInstructionText) {
        this.guidanceScreenInstructionText = guidanceScreenInstructionText;
        return this;
    }

    /**
     * Sets the text color for the text body of the Guidance screen.
     *
     * @param guidanceScreenInstructionTextColor the color
     * @return this instance for further changes
     */
    public CustomUI setGuidanceScreenInstructionTextColor(int guidanceScreenInstructionTextColor) {
        this.guidanceScreenInstructionTextColor = guidanceScreenInstructionTextColor;
        return this;
    }

    /**
     * Sets the color of the icons.
     *
     * @param iconsColor the color
     * @return this instance for further changes
     */
    public CustomUI setIconsColor(int iconsColor) {
        this.iconsColor = iconsColor;
        return this;
    }

    /**
     * Sets whether the guidance screen is shown.
     *
     * @param showGuidanceScreen true or false
     * @return this instance for further changes
     */
    public CustomUI setShowGuidanceScreen(boolean showGuidanceScreen) {
        this.showGuidanceScreen = showGuidanceScreen;
        return this;
    }

    /**
     * Sets the color of the loading indicator on the splash screen.
     *
     * @param splashScreenLoaderColor the color
     * @return this instance for further changes
     */
    public CustomUI setSplashScreenLoaderColor(int splashScreenLoaderColor) {
        this.splashScreenLoaderColor = splashScreenLoaderColor;
        return this;
    }

    /**
     * Sets the text shown in the body of the splash screen.
     *
     * @param splashScreenMessage the text
     * @return this instance for further changes
     */
    public CustomUI setSplashScreenMessage(String splashScreenMessage) {
        this.splashScreenMessage = splashScreenMessage;
        return this;
    }

    /**
     * Sets the color of the text shown in the body of the splash screen.
     *
     * @param splashScreenMessageColor the color
     * @return this instance for further changes
     */
    public CustomUI setSplashScreenMessageColor(int splashScreenMessageColor) {
        this.splashScreenMessageColor = splashScreenMessageColor;
        return this;
    }

    /**
     * Sets a flag to indicate whether the blob animation will be displayed during scanning.
     *
     * @param useBlob true or false
     * @return this instance for further changes
     */
    public CustomUI useBlob(boolean useBlob) {
        this.useBlob = useBlob;
        return this;
    }

    /**
     * Sets a flag to indicate whether the mitten animation will be displayed during scanning.
     *
     * @param useMitten true or false
     * @return this instance for further changes
     */
    public CustomUI useMitten(boolean useMitten) {
        this.useMitten = useMitten;
        return this;
    }

    /**
     * The splash screen values and showGuidanceScreen are not passed by apply. Callers read them
     * through these getters.
     */
    public int getSplashScreenLoaderColor() {
        return splashScreenLoaderColor;
    }

    public String getSplashScreenMessage() {
        return splashScreenMessage;
    }

    public int getSplashScreenMessageColor() {
        return splashScreenMessageColor;
    }

    /**
     * Checks whether the guidance screen is shown.
     *
     * @return true if shown, false otherwise.
     */

    public boolean isShowGuidanceScreen() {
        // Reports the stored flag, which is false unless setShowGuidanceScreen(true) was called or
        // a parcel or JSON supplied true.
        return showGuidanceScreen;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the parcel format and must mirror the constructor taking a Parcel
        // exactly. Inserting a field anywhere other than the same position on both sides shifts
        // every later value.
        dest.writeInt(appBarColor);
        dest.writeInt(appBarTextColor);
        dest.writeInt(iconsColor);
        dest.writeInt(guidanceScreenBackgroundColor);
        dest.writeInt(guidanceScreenButtonColor);
        dest.writeInt(guidanceScreenButtonTextColor);
        dest.writeInt(cameraScreenMessageTextColor);
        // A boolean is stored as one byte, since this code has no boolean write. The reader treats
        // any non-zero byte as true.
        dest.writeByte((byte) (guidanceScreenFullWidthButton ? 1 : 0));
        dest.writeString(guidanceScreenButtonText);
        dest.writeInt(guidanceScreenInstructionTextColor);
        dest.writeInt(appBarBackgroundImage);
        dest.writeString(guidanceScreenInstructionText);
        dest.writeInt(guidanceScreenAnimation);
        dest.writeInt(guidanceScreenInstructionImage);
        dest.writeString(guidanceScreenAppBarTitle);
        dest.writeInt(splashScreenLoaderColor);
        dest.writeInt(splashScreenMessageColor);
        dest.writeString(splashScreenMessage);
        dest.writeByte((byte) (showGuidanceScreen ? 1 : 0));
        dest.writeByte((byte) (useMitten ? 1 : 0));
        dest.writeByte((byte) (useBlob ? 1 : 0));
    }

    /**
     * Android requires this field under this exact name to recreate CustomUI from a Parcel.
     */
    public static final Creator<CustomUI> CREATOR = new Creator<CustomUI>() {
        @Override
        public CustomUI createFromParcel(Parcel in) {
            return new CustomUI(in);
        }

        @Override
        public CustomUI[] newArray(int size) {
            return new CustomUI[size];
        }
    };
}
