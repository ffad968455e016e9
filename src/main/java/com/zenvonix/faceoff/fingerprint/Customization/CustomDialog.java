package com.zenvonix.faceoff.fingerprint.Customization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drateria.sdk.fourf.ui.FaceoffCustomization;

/**
 * This class holds all the information regarding the dialog that is displayed
 * on different screens during recognition.
 *
 */
public class CustomDialog implements Parcelable {

    /**
     * Colors are packed ARGB ints, with alpha in the top byte. For example, 0xFF29166E has alpha
     * 0xFF (opaque), red 0x29, green 0x16 and blue 0x6E. The field order here does not decide the
     * parcel order; the constructor taking a Parcel and writeToParcel decide it.
     */
    @Expose
    @SerializedName("dialogBackgroundColor")
    private int dialogBackgroundColor;

    @Expose
    @SerializedName("dialogTitleColor")
    private int dialogTitleColor;

    @Expose
    @SerializedName("dialogMessageColor")
    private int dialogMessageColor;

    @Expose
    @SerializedName("dialogImageBackgroundColor")
    private int dialogImageBackgroundColor;

    @Expose
    @SerializedName("dialogImageForegroundColor")
    private int dialogImageForegroundColor;

    @Expose
    @SerializedName("dialogButtonBackgroundColor")
    private int dialogButtonBackgroundColor;

    @Expose
    @SerializedName("dialogButtonTextColor")
    private int dialogButtonTextColor;

    /**
     * Image fields hold int resource identifiers. The constructor sets them to 0 and passes that
     * value through unchanged, so any handling of 0 belongs to FaceoffCustomization.
     */
    @Expose
    @SerializedName("dialogSuccessImage")
    private int dialogSuccessImage;

    @Expose
    @SerializedName("dialogSwitchHandImage")
    private int dialogSwitchHandImage;

    @Expose
    @SerializedName("dialogErrorImage")
    private int dialogErrorImage;

    /**
     * Text fields may be null if a caller sets them to null or if JSON supplies null.
     * Parcel.writeString and readString carry null through the parcel as null.
     */
    @Expose
    @SerializedName("successDialogTitle")
    private String successDialogTitle;

    @Expose
    @SerializedName("successDialogMessage")
    private String successDialogMessage;

    @Expose
    @SerializedName("successDialogButtonText")
    private String successDialogButtonText;

    @Expose
    @SerializedName("switchHandDialogTitle")
    private String switchHandDialogTitle;

    @Expose
    @SerializedName("switchHandDialogMessage")
    private String switchHandDialogMessage;

    @Expose
    @SerializedName("switchHandDialogButtonText")
    private String switchHandDialogButtonText;

    @Expose
    @SerializedName("errorDialogTitle")
    private String errorDialogTitle;

    /**
     * The timeout and liveness-fail fields are declared after the earlier groups. They are also
     * written and read after them, so the earlier part of the parcel layout stays the same.
     */
    @Expose
    @SerializedName("dialogTimeoutImage")
    private int dialogTimeoutImage;

    @Expose
    @SerializedName("timeoutDialogTitle")
    private String timeoutDialogTitle;

    @Expose
    @SerializedName("timeoutDialogMessage")
    private String timeoutDialogMessage;

    @Expose
    @SerializedName("timeoutDialogButtonText")
    private String timeoutDialogButtonText;

    @Expose
    @SerializedName("dialogLivenessFailImage")
    private int dialogLivenessFailImage;

    @Expose
    @SerializedName("livenessFailDialogTitle")
    private String livenessFailDialogTitle;

    @Expose
    @SerializedName("livenessFailDialogMessage")
    private String livenessFailDialogMessage;

    @Expose
    @SerializedName("livenessFailDialogButtonText")
    private String livenessFailDialogButtonText;

    /**
     * Every field gets a non-null default, so a dialog built here and applied unchanged never
     * passes a null string to FaceoffCustomization.
     */
    public CustomDialog() {
        // default values
        dialogBackgroundColor = 0xFFFFFFFF;
        // 0xFF29166E is the shared accent color. The same value is used for the title, the image
        // background and the button background, and CustomUI uses it for the app bar.
        dialogTitleColor = 0xFF29166E;
        dialogMessageColor = 0xFF888888;
        dialogImageBackgroundColor = 0xFF29166E;
        dialogImageForegroundColor = 0xFF888888;
        dialogButtonBackgroundColor = 0xFF29166E;
        dialogButtonTextColor = 0xFFFFFFFF;
        // Image defaults are 0 rather than a resource reference, so this class depends on no
        // drawable.
        dialogSuccessImage = 0;
        dialogSwitchHandImage = 0;
        dialogErrorImage = 0;
        successDialogTitle = "SUCCESS!";
        successDialogMessage = "Scan Complete";
        successDialogButtonText = "Next";
        // The Switch Hand title defaults to the same text as the Success title. The two are
        // separate fields, so each can be changed on its own.
        switchHandDialogTitle = "SUCCESS!";
        switchHandDialogMessage = "Please change hand";
        switchHandDialogButtonText = "Next";
        errorDialogTitle = "Please try again";
        dialogTimeoutImage = 0;
        timeoutDialogTitle = "SORRY";
        timeoutDialogMessage = "Timed-out";
        timeoutDialogButtonText = "Close";
        dialogLivenessFailImage = 0;
        livenessFailDialogTitle = "SORRY, THE RESULT WAS UNCERTAIN";
        livenessFailDialogMessage = "Fingerprint Recognition Failed";
        livenessFailDialogButtonText = "Close";
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Parcel has no field names, so
     * if one read is moved, added or removed without the matching write, every later value is
     * shifted and read into the wrong field.
     */
    protected CustomDialog(Parcel in) {
        dialogBackgroundColor = in.readInt();
        dialogTitleColor = in.readInt();
        dialogMessageColor = in.readInt();
        dialogImageBackgroundColor = in.readInt();
        dialogImageForegroundColor = in.readInt();
        dialogButtonBackgroundColor = in.readInt();
        dialogButtonTextColor = in.readInt();
        dialogSuccessImage = in.readInt();
        dialogSwitchHandImage = in.readInt();
        dialogErrorImage = in.readInt();
        // Strings here are read in the order title, message, title, message, error title, and only
        // then the two button texts. This is not declaration order, but it matches writeToParcel.
        successDialogTitle = in.readString();
        successDialogMessage = in.readString();
        switchHandDialogTitle = in.readString();
        switchHandDialogMessage = in.readString();
        errorDialogTitle = in.readString();
        successDialogButtonText = in.readString();
        switchHandDialogButtonText = in.readString();
        // The timeout image int is read between the string groups, matching its position in
        // writeToParcel.
        dialogTimeoutImage = in.readInt();
        timeoutDialogTitle = in.readString();
        timeoutDialogMessage = in.readString();
        timeoutDialogButtonText = in.readString();
        dialogLivenessFailImage = in.readInt();
        livenessFailDialogTitle = in.readString();
        livenessFailDialogMessage = in.readString();
        livenessFailDialogButtonText = in.readString();
    }

    /**
     * Applies these settings. It makes use of the {@link FaceoffCustomization} class.
     */

    public void apply() {
        // Pushes every field into the static FaceoffCustomization state. The settings take effect
        // only when apply is called, and a later apply from another instance overwrites them.
        FaceoffCustomization.setDialogBackgroundColour(dialogBackgroundColor);
        FaceoffCustomization.setDialogTitleColor(dialogTitleColor);
        FaceoffCustomization.setDialogMessageColor(dialogMessageColor);
        FaceoffCustomization.setDialogImageBackgroundColor(dialogImageBackgroundColor);
        FaceoffCustomization.setDialogImageForegroundColor(dialogImageForegroundColor);
        FaceoffCustomization.setDialogButtonBackgroundColor(dialogButtonBackgroundColor);
        FaceoffCustomization.setDialogButtonTextColor(dialogButtonTextColor);

        FaceoffCustomization.setDialogSuccessImage(dialogSuccessImage);
        FaceoffCustomization.setDialogSwitchHandImage(dialogSwitchHandImage);
        FaceoffCustomization.setDialogErrorImage(dialogErrorImage);

        // The string setters receive the stored values as they are, including null if a setter
        // stored null.
        FaceoffCustomization.setSuccessDialogTitle(successDialogTitle);
        FaceoffCustomization.setSuccessDialogMessage(successDialogMessage);
        FaceoffCustomization.setSwitchHandDialogTitle(switchHandDialogTitle);
        FaceoffCustomization.setSwitchHandDialogMessage(switchHandDialogMessage);
        FaceoffCustomization.setErrorDialogTitle(errorDialogTitle);

        FaceoffCustomization.setSuccessDialogButtonText(successDialogButtonText);
        FaceoffCustomization.setSwitchHandDialogButtonText(switchHandDialogButtonText);

        FaceoffCustomization.setDialogTimeoutImage(dialogTimeoutImage);
        FaceoffCustomization.setTimeoutDialogTitle(timeoutDialogTitle);
        FaceoffCustomization.setTimeoutDialogMessage(timeoutDialogMessage);
        FaceoffCustomization.setTimeoutDialogButtonText(timeoutDialogButtonText);

        FaceoffCustomization.setDialogLivenessFailImage(dialogLivenessFailImage);
        FaceoffCustomization.setLivenessFailDialogTitle(livenessFailDialogTitle);
        FaceoffCustomization.setLivenessFailDialogMessage(livenessFailDialogMessage);
        FaceoffCustomization.setLivenessFailDialogButtonText(livenessFailDialogButtonText);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and strings, with no file descriptors.
        return 0;
    }

    /**
     * Sets the background color for the whole dialog.
     *
     * @param dialogBackgroundColor the background color
     * @return this instance for further changes
     */
    public CustomDialog setDialogBackgroundColor(int dialogBackgroundColor) {
        // Each setter only stores the value and returns this, so calls can be chained. No change
        // reaches the UI until apply runs.
        this.dialogBackgroundColor = dialogBackgroundColor;
        return this;
    }

    /**
     * Sets the background color of the dialog button.
     *
     * @param dialogButtonBackgroundColor the background color
     * @return this instance for further changes
     */
    public CustomDialog setDialogButtonBackgroundColor(int dialogButtonBackgroundColor) {
        this.dialogButtonBackgroundColor = dialogButtonBackgroundColor;
        return this;
    }

    /**
     * Sets the text color for the dialog button.
     *
     * @param dialogButtonTextColor the text color
     * @return this instance for further changes
     */
    public CustomDialog setDialogButtonTextColor(int dialogButtonTextColor) {
        this.dialogButtonTextColor = dialogButtonTextColor;
        return this;
    }

    /**
     * Sets the image displayed on the Error dialog.
     *
     * @param dialogErrorImage the image
     * @return this instance for further changes
     */
    public CustomDialog setDialogErrorImage(int dialogErrorImage) {
        this.dialogErrorImage = dialogErrorImage;
        return this;
    }

    /**
     * Sets the background color of the image displayed on the dialog.
     *
     * @param dialogImageBackgroundColor the background color
     * @return this instance for further changes
     */
    public CustomDialog setDialogImageBackgroundColor(int dialogImageBackgroundColor) {
        this.dialogImageBackgroundColor = dialogImageBackgroundColor;
        return this;
    }

    /**
     * Sets the foreground color of the image displayed on the dialog.
     *
     * @param dialogImageForegroundColor the foreground color
     * @return this instance for further changes
     */
    public CustomDialog setDialogImageForegroundColor(int dialogImageForegroundColor) {
        this.dialogImageForegroundColor = dialogImageForegroundColor;
        return this;
    }

    /**
     * Sets the image displayed on the Liveness Failed dialog.
     *
     * @param dialogLivenessFailImage the image
     * @return this instance for further changes
     */
    public CustomDialog setDialogLivenessFailImage(int dialogLivenessFailImage) {
        this.dialogLivenessFailImage = dialogLivenessFailImage;
        return this;
    }

    /**
     * Sets the color of the dialog message.
     *
     * @param dialogMessageColor the message color
     * @return this instance for further changes
     */
    public CustomDialog setDialogMessageColor(int dialogMessageColor) {
        this.dialogMessageColor = dialogMessageColor;
        return this;
    }

    /**
     * Sets the image displayed on the Success dialog.
     *
     * @param dialogSuccessImage the image
     * @return this instance for further changes
     */
    public CustomDialog setDialogSuccessImage(int dialogSuccessImage) {
        this.dialogSuccessImage = dialogSuccessImage;
        return this;
    }

    /**
     * Sets the image displayed on the Switch Hand dialog.
     *
     * @param dialogSwitchHandImage the image
     * @return this instance for further changes
     */
    public CustomDialog setDialogSwitchHandImage(int dialogSwitchHandImage) {
        this.dialogSwitchHandImage = dialogSwitchHandImage;
        return this;
    }

    /**
     * Sets the image displayed on the Timeout dialog.
     *
     * @param dialogTimeoutImage the image
     * @return this instance for further changes
     */
    public CustomDialog setDialogTimeoutImage(int dialogTimeoutImage) {
        this.dialogTimeoutImage = dialogTimeoutImage;
        return this;
    }

    /**
     * Sets the title color of the dialog.
     *
     * @param dialogTitleColor the title color
     * @return this instance for further changes
     */
    public CustomDialog setDialogTitleColor(int dialogTitleColor) {
        this.dialogTitleColor = dialogTitleColor;
        return this;
    }

    /**
     * Sets the title for the Error dialog.
     *
     * @param errorDialogTitle the title
     * @return this instance for further changes
     */
    public CustomDialog setErrorDialogTitle(String errorDialogTitle) {
        // The Error dialog has only a title setting here, with no message or button text field.
        this.errorDialogTitle = errorDialogTitle;
        return this;
    }

    /**
     * Sets the button text for the Liveness Failed dialog.
     *
     * @param livenessFailDialogButtonText the button text
     * @return this instance for further changes
     */
    public CustomDialog setLivenessFailDialogButtonText(String livenessFailDialogButtonText) {
        this.livenessFailDialogButtonText = livenessFailDialogButtonText;
        return this;
    }

    /**
     * Sets the message for the Liveness Failed dialog.
     *
     * @param livenessFailDialogMessage the message
     * @return this instance for further changes
     */
    public CustomDialog setLivenessFailDialogMessage(String livenessFailDialogMessage) {
        this.livenessFailDialogMessage = livenessFailDialogMessage;
        return this;
    }

    /**
     * Sets the title for the Liveness Failed dialog.
     *
     * @param livenessFailDialogTitle the title
     * @return this instance for further changes
     */
    public CustomDialog setLivenessFailDialogTitle(String livenessFailDialogTitle) {
        this.livenessFailDialogTitle = livenessFailDialogTitle;
        return this;
    }

    /**
     * Sets the button text for the Success dialog.
     *
     * @param successDialogButtonText the button text
     * @return this instance for further changes
     */
    public CustomDialog setSuccessDialogButtonText(String successDialogButtonText) {
        this.successDialogButtonText = successDialogButtonText;
        return this;
    }

    /**
     * Sets the message for the Success dialog.
     *
     * @param successDialogMessage the message
     * @return this instance for further changes
     */
    public CustomDialog setSuccessDialogMessage(String successDialogMessage) {
        this.successDialogMessage = successDialogMessage;
        return this;
    }

    /**
     * Sets the title for the Success dialog.
     *
     * @param successDialogTitle the title
     * @return this instance for further changes
     */
    public CustomDialog setSuccessDialogTitle(String successDialogTitle) {
        this.successDialogTitle = successDialogTitle;
        return this;
    }

    /**
     * Sets the button text for the Switch Hand dialog.
     *
     * @param switchHandDialogButtonText the button text
     * @return this instance for further changes
     */
    public CustomDialog setSwitchHandDialogButtonText(String switchHandDialogButtonText) {
        this.switchHandDialogButtonText = switchHandDialogButtonText;
        return this;
    }

    /**
     * Sets the message for the Switch Hand dialog.
     *
     * @param switchHandDialogMessage the message
     * @return this instance for further changes
     */
    public CustomDialog setSwitchHandDialogMessage(String switchHandDialogMessage) {
        this.switchHandDialogMessage = switchHandDialogMessage;
        return this;
    }

    /**
     * Sets the title for the Switch Hand dialog.
     *
     * @param switchHandDialogTitle the title
     * @return this instance for further changes
     */
    public CustomDialog setSwitchHandDialogTitle(String switchHandDialogTitle) {
        this.switchHandDialogTitle = switchHandDialogTitle;
        return this;
    }

    /**
     * Sets the button text for the Timeout dialog.
     *
     * @param timeoutDialogButtonText the button text
     * @return this instance for further changes
     */
    public CustomDialog setTimeoutDialogButtonText(String timeoutDialogButtonText) {
        this.timeoutDialogButtonText = timeoutDialogButtonText;
        return this;
    }

    /**
     * Sets the message for the Timeout dialog.
     *
     * @param timeoutDialogMessage the message
     * @return this instance for further changes
     */
    public CustomDialog setTimeoutDialogMessage(String timeoutDialogMessage) {
        this.timeoutDialogMessage = timeoutDialogMessage;
        return this;
    }

    /**
     * Sets the title for the Timeout dialog.
     *
     * @param timeoutDialogTitle the title
     * @return this instance for further changes
     */
    public CustomDialog setTimeoutDialogTitle(String timeoutDialogTitle) {
        this.timeoutDialogTitle = timeoutDialogTitle;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the parcel format and must mirror the constructor taking a Parcel, field
        // for field. Reordering either side alone corrupts every value that follows.
        dest.writeInt(dialogBackgroundColor);
        dest.writeInt(dialogTitleColor);
        dest.writeInt(dialogMessageColor);
        dest.writeInt(dialogImageBackgroundColor);
        dest.writeInt(dialogImageForegroundColor);
        dest.writeInt(dialogButtonBackgroundColor);
        dest.writeInt(dialogButtonTextColor);
        dest.writeInt(dialogSuccessImage);
        dest.writeInt(dialogSwitchHandImage);
        dest.writeInt(dialogErrorImage);
        // Strings are written title, message, title, message, error title, then the button texts,
        // which is the order the constructor reads them.
        dest.writeString(successDialogTitle);
        dest.writeString(successDialogMessage);
        dest.writeString(switchHandDialogTitle);
        dest.writeString(switchHandDialogMessage);
        dest.writeString(errorDialogTitle);
        dest.writeString(successDialogButtonText);
        dest.writeString(switchHandDialogButtonText);
        dest.writeInt(dialogTimeoutImage);
        dest.writeString(timeoutDialogTitle);
        dest.writeString(timeoutDialogMessage);
        dest.writeString(timeoutDialogButtonText);
        dest.writeInt(dialogLivenessFailImage);
        dest.writeString(livenessFailDialogTitle);
        dest.writeString(livenessFailDialogMessage);
        dest.writeString(livenessFailDialogButtonText);
    }

    /**
     * Android requires a CREATOR field with this exact name to rebuild a Parcelable. It delegates
     * to the constructor taking a Parcel.
     */
    public static final Creator<CustomDialog> CREATOR = new Creator<CustomDialog>() {
        @Override
        public CustomDialog createFromParcel(Parcel in) {
            return new CustomDialog(in);
        }

        @Override
        public CustomDialog[] newArray(int size) {
            // Returns an array of nulls of the given size, as the Parcelable contract expects.
            return new CustomDialog[size];
        }
    };
}
