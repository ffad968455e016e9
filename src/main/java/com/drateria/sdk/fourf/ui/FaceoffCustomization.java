/*
 * Holds process-wide appearance and behaviour settings for the capture flow. Each setting is a
 * static field with a default value, read through a static getter and replaced through a static
 * setter. Because every value lives on the class, a change made anywhere is seen by every later
 * read in the same process, and it lasts until the setter is called again. Setters store what they
 * are given with no validation. Settings are grouped by screen: app bar, shared elements, guidance
 * screen, camera screen, dialogs and custom fonts. The two font helpers are the only methods that
 * act on views.
 */
package com.drateria.sdk.fourf.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

public class FaceoffCustomization {


    /**
     * Loads the font resource whose id is fontType through ResourcesCompat, resolved against the
     * given context, and sets it as the button's typeface. Since Button is a TextView,
     * changeTextFont gives the same result for a button.
     */
    public static void changeButtonFont(Button button, Context context, int fontType)
    {
        Typeface tf = ResourcesCompat.getFont(context, fontType);
        button.setTypeface(tf);
    }

    /**
     * Same steps as changeButtonFont for any TextView. fontType must be a font resource id, such
     * as those held by the custom font fields at the end of this class.
     */
    public static void changeTextFont(TextView text,  Context context, int fontType)
    {
        Typeface tf = ResourcesCompat.getFont(context, fontType);
        text.setTypeface(tf);
    }

    // Top App Bar Customization
    private static int mAppBarColor = 0xFF38C0CC;

    public static int getAppBarColor() {
        return mAppBarColor;
    }

    /**
     * The parameter shares the field's name, so the class-qualified assignment is what reaches the
     * static field. An unqualified assignment would only change the parameter. Every setter below
     * relies on the same pattern.
     */
    public static void setAppBarColor(int mAppBarColor) {

        FaceoffCustomization.mAppBarColor = mAppBarColor;
    }

    private static int mAppBarTextColor = 0xFFFFFFFF;

    public static int getAppBarTextColor() {
        return mAppBarTextColor;
    }

    public static void setAppBarTextColor(int mAppBarTextColor) {
        FaceoffCustomization.mAppBarTextColor = mAppBarTextColor;
    }

    /**
     * Starts at 0 and is returned exactly as stored until setAppBarBackgroundImage replaces it.
     */
    private static int mAppBarBackgroundImage = 0;

    public static void setAppBarBackgroundImage(int mAppBarBackgroundImage) {
        FaceoffCustomization.mAppBarBackgroundImage = mAppBarBackgroundImage;
    }

    public static int getAppBarBackgroundImage() {
        return mAppBarBackgroundImage;
    }


    // Shared Elements
    private static int mIconsColor = 0xFFFFFFFF;

    public static int getIconsColor() {
        return mIconsColor;
    }

    public static void setIconsColor(int mIconsColor) {
        FaceoffCustomization.mIconsColor = mIconsColor;
    }

    /**
     * Defaults to 120. The setter accepts any int, including zero or negative values, unchanged.
     */
    private static int timeoutSeconds = 120;

    public static int getTimeoutSeconds() {return timeoutSeconds;}

    public static void setTimeoutSeconds(int timeoutSeconds) {
        FaceoffCustomization.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Defaults to -1. Readers receive that negative value until setAllowedRetries stores another
     * one.
     */
    private static int allowedRetries = -1;
    public static int getAllowedRetries() {return allowedRetries; }
    public static void setAllowedRetries(int allowedRetries) { FaceoffCustomization.allowedRetries = allowedRetries; }

    /**
     * Both useMitten overloads work on this one flag. With no argument the method reads the flag;
     * with an argument it stores the value and returns it.
     */
    private static boolean useMitten = true;

    public static boolean useMitten() {
        return useMitten;
    }

    /**
     * Example: useMitten(false) sets the flag to false and returns false, and a later useMitten()
     * also returns false.
     */
    public static boolean useMitten(boolean useMitten) {
        FaceoffCustomization.useMitten = useMitten;
        return useMitten;
    }

    /**
     * Same getter and setter overload pair as useMitten, but this flag starts as false.
     */
    private static boolean useBlob = false;

    public static boolean useBlob() {
        return useBlob;
    }

    public static boolean useBlob(boolean useBlob) {
        FaceoffCustomization.useBlob = useBlob;
        return useBlob;
    }


    // Guidance Screen Customization

    private static int mGuidanceScreenBackgroundColor = 0xFFFFFFFF;

    public static int getGuidanceScreenBackgroundColor() {
        return mGuidanceScreenBackgroundColor;
    }

    public static void setGuidanceScreenBackgroundColor(int mGuidanceScreenBackgroundColor) {
        FaceoffCustomization.mGuidanceScreenBackgroundColor = mGuidanceScreenBackgroundColor;
    }

    private static int mGuidanceScreenButtonColor = 0xFF38C0CC;

    public static int getGuidanceScreenButtonColor() {
        return mGuidanceScreenButtonColor;
    }

    public static void setGuidanceScreenButtonColor(int mGuidanceScreenButtonColor) {
        FaceoffCustomization.mGuidanceScreenButtonColor = mGuidanceScreenButtonColor;
    }

    /**
     * The setter stores any string, including null or empty, without a check.
     */
    private static String mGuidanceScreenButtonText = "CONTINUE";

    public static String getGuidanceScreenButtonText() {
        return mGuidanceScreenButtonText;
    }

    public static void setGuidanceScreenButtonText(String mGuidanceScreenButtonText) {
        FaceoffCustomization.mGuidanceScreenButtonText = mGuidanceScreenButtonText;
    }

    private static int mGuidanceScreenButtonTextColor = 0xFFFFFFFF;

    public static int getGuidanceScreenButtonTextColor() {
        return mGuidanceScreenButtonTextColor;
    }

    public static void setGuidanceScreenButtonTextColor(int mGuidanceScreenButtonTextColor) {
        FaceoffCustomization.mGuidanceScreenButtonTextColor = mGuidanceScreenButtonTextColor;
    }

    private static int mGuidanceScreenInstructionTextColor = 0xFF000000;

    public static int getGuidanceScreenInstructionTextColor() {
        return mGuidanceScreenInstructionTextColor;
    }

    public static void setGuidanceScreenInstructionTextColor(int mGuidanceScreenInstructionTextColor) {
        FaceoffCustomization.mGuidanceScreenInstructionTextColor = mGuidanceScreenInstructionTextColor;
    }

    /**
     * Unlike every other image field in this class, which starts at 0, this one starts as a
     * drawable id from R.
     */
    private static int mGuidanceScreenInstructionImage = R.drawable.drateria_fourf_fingers_together;

    public static int getGuidanceScreenInstructionImage() {
        return mGuidanceScreenInstructionImage;
    }

    public static void setGuidanceScreenInstructionImage(int mGuidanceScreenInstructionImage) {
        FaceoffCustomization.mGuidanceScreenInstructionImage = mGuidanceScreenInstructionImage;
    }

    /**
     * Has no initializer, so it stays null until setGuidanceScreenInstructionText is called.
     * Readers get null rather than a default string.
     */
    private static String mGuidanceScreenInstructionText;

    public static String getGuidanceScreenInstructionText() {
        return mGuidanceScreenInstructionText;
    }

    public static void setGuidanceScreenInstructionText(String mGuidanceScreenInstructionText) {
        FaceoffCustomization.mGuidanceScreenInstructionText = mGuidanceScreenInstructionText;
    }



    private static String mGuidanceScreenAppBarTitle = "Guidance";

    public static String getGuidanceScreenAppBarTitle() {
        return mGuidanceScreenAppBarTitle;
    }

    public static void setGuidanceScreenAppBarTitle(String mGuidanceScreenAppBarTitle) {
        FaceoffCustomization.mGuidanceScreenAppBarTitle = mGuidanceScreenAppBarTitle;
    }

    /**
     * Starts at 0 and is returned as stored.
     */
    private static int mGuidanceScreenAnimation = 0;

    public static int getGuidanceScreenAnimation() {
        return mGuidanceScreenAnimation;
    }

    public static void setGuidanceScreenAnimation(int mGuidanceScreenAnimation) {
        FaceoffCustomization.mGuidanceScreenAnimation = mGuidanceScreenAnimation;
    }

    /**
     * Read back through isFullWidthButtons, whose name differs from the setter's; both methods
     * touch only this field.
     */
    private static boolean mGuidanceScreenFullWidthButton = false;

    public static boolean isFullWidthButtons() {
        return mGuidanceScreenFullWidthButton;
    }

    public static void setGuidanceScreenFullWidthButton(boolean mGuidanceScreenFullWidthButton) {
        FaceoffCustomization.mGuidanceScreenFullWidthButton = mGuidanceScreenFullWidthButton;
    }

    // Camera Screen Customization

    private static String mCameraScreenAppBarTitle = "4 Fingers TouchlessID";

    public static String getCameraScreenAppBarTitle() {
        return mCameraScreenAppBarTitle;
    }

    public static void setCameraScreenAppBarTitle(String mCameraScreenAppBarTitle) {
        FaceoffCustomization.mCameraScreenAppBarTitle = mCameraScreenAppBarTitle;
    }

    private static int mCameraScreenMessageTextColor = 0xFFFFFFFF;

    public static int getCameraScreenMessageTextColor() {
        return mCameraScreenMessageTextColor;
    }

    public static void setCameraScreenMessageTextColor(int mCameraScreenMessageTextColor) {
        FaceoffCustomization.mCameraScreenMessageTextColor = mCameraScreenMessageTextColor;
    }

    /**
     * The left-hand and right-hand messages are separate strings that share the single colour
     * field below.
     */
    private static String mCameraScreenLeftHandInfo = "Place your left hand in the box and stay still";

    public static String getCameraScreenLeftHandInfo() {
        return mCameraScreenLeftHandInfo;
    }

    public static void setCameraScreenLeftHandInfo(String mCameraScreenLeftHandInfo) {
        FaceoffCustomization.mCameraScreenLeftHandInfo = mCameraScreenLeftHandInfo;
    }

    private static String mCameraScreenRightHandInfo = "Place your right hand in the box and stay still";

    public static String getCameraScreenRightHandInfo() {
        return mCameraScreenRightHandInfo;
    }

    public static void setCameraScreenRightHandInfo(String mCameraScreenRightHandInfo) {
        FaceoffCustomization.mCameraScreenRightHandInfo = mCameraScreenRightHandInfo;
    }

    /**
     * One colour for both hand messages, so changing it affects both; there is no per-hand colour.
     */
    private static int mCameraScreenLeftAndRightHandInfoColor = 0xFFFFFFFF;

    public static int getCameraScreenLeftAndRightHandInfoColor() {
        return mCameraScreenLeftAndRightHandInfoColor;
    }

    public static void setCameraScreenLeftAndRightHandInfoColor(int mCameraScreenLeftAndRightHandInfoColor) {
        FaceoffCustomization.mCameraScreenLeftAndRightHandInfoColor = mCameraScreenLeftAndRightHandInfoColor;
    }

    // Dialog Customization

    private static int mDialogColour = Color.WHITE;

    public static int getDialogBackgroundColour() {
        return mDialogColour;
    }

    public static void setDialogBackgroundColour(int mDialogColour) {
        FaceoffCustomization.mDialogColour = mDialogColour;
    }

    private static int mDialogTitleColor = 0xFF000000;

    public static int getDialogTitleColor() {
        return mDialogTitleColor;
    }

    public static void setDialogTitleColor(int mDialogTitleColor) {
        FaceoffCustomization.mDialogTitleColor = mDialogTitleColor;
    }

    private static int mDialogMessageColor = 0xFF000000;

    public static int getDialogMessageColor() {
        return mDialogMessageColor;
    }

    public static void setDialogMessageColor(int mDialogMessageColor) {
        FaceoffCustomization.mDialogMessageColor = mDialogMessageColor;
    }

    private static int mDialogImageBackgroundColor = 0xFF38C0CC;

    public static int getDialogImageBackgroundColor() {
        return mDialogImageBackgroundColor;
    }

    public static void setDialogImageBackgroundColor(int mDialogImageBackgroundColor) {
        FaceoffCustomization.mDialogImageBackgroundColor = mDialogImageBackgroundColor;
    }

    private static int mDialogImageForegroundColor = Color.GRAY;

    public static int getDialogImageForegroundColor() {
        return mDialogImageForegroundColor;
    }

    public static void setDialogImageForegroundColor(int mDialogImageForegroundColor) {
        FaceoffCustomization.mDialogImageForegroundColor = mDialogImageForegroundColor;
    }

    private static int mDialogButtonBackgroundColor = 0xFF38C0CC;

    public static int getDialogButtonBackgroundColor() {
        return mDialogButtonBackgroundColor;
    }

    public static void setDialogButtonBackgroundColor(int mDialogButtonBackgroundColor) {
        FaceoffCustomization.mDialogButtonBackgroundColor = mDialogButtonBackgroundColor;
    }

    private static int mDialogButtonTextColor = Color.WHITE;

    public static int getDialogButtonTextColor() {
        return mDialogButtonTextColor;
    }

    public static void setDialogButtonTextColor(int mDialogButtonTextColor) {
        FaceoffCustomization.mDialogButtonTextColor = mDialogButtonTextColor;
    }

    //Error Dialog
    private static int mDialogErrorImage = 0;

    public static int getDialogErrorImage() {
        return mDialogErrorImage;
    }

    public static void setDialogErrorImage(int mDialogErrorImage) {
        FaceoffCustomization.mDialogErrorImage = mDialogErrorImage;
    }

    private static String mErrorDialogTitle = "Please try again";

    public static String getErrorDialogTitle() {
        return mErrorDialogTitle;
    }

    public static void setErrorDialogTitle(String mErrorDialogTitle) {
        FaceoffCustomization.mErrorDialogTitle = mErrorDialogTitle;
    }


    //Success Dialog

    private static int mDialogSuccessImage = 0;

    public static int getDialogSuccessImage() {
        return mDialogSuccessImage;
    }

    public static void setDialogSuccessImage(int mDialogSuccessImage) {
        FaceoffCustomization.mDialogSuccessImage = mDialogSuccessImage;
    }

    private static String mSuccessDialogTitle = "SUCCESS!";

    public static String getSuccessDialogTitle() {
        return mSuccessDialogTitle;
    }

    public static void setSuccessDialogTitle(String mSuccessDialogTitle) {
        FaceoffCustomization.mSuccessDialogTitle = mSuccessDialogTitle;
    }

    private static String mSuccessDialogMessage = "Scan complete";

    public static String getSuccessDialogMessage() {
        return mSuccessDialogMessage;
    }

    public static void setSuccessDialogMessage(String mSuccessDialogMessage) {
        FaceoffCustomization.mSuccessDialogMessage = mSuccessDialogMessage;
    }

    private static String mSuccessDialogButtonText = "Next";

    public static String getSuccessDialogButtonText() {
        return mSuccessDialogButtonText;
    }

    public static void setSuccessDialogButtonText(String mSuccessDialogButtonText) {
        FaceoffCustomization.mSuccessDialogButtonText = mSuccessDialogButtonText;
    }


    //Switch Hand Dialog

    private static int mDialogSwitchHandImage = 0;

    public static int getDialogSwitchHandImage() {
        return mDialogSwitchHandImage;
    }

    public static void setDialogSwitchHandImage(int mDialogSwitchHandImage) {
        FaceoffCustomization.mDialogSwitchHandImage = mDialogSwitchHandImage;
    }

    /**
     * Starts with the same text as the success dialog title but is a separate field, so setting
     * one leaves the other unchanged.
     */
    private static String mSwitchHandDialogTitle = "SUCCESS!";

    public static String getSwitchHandDialogTitle() {
        return mSwitchHandDialogTitle;
    }

    public static void setSwitchHandDialogTitle(String mSwitchHandDialogTitle) {
        FaceoffCustomization.mSwitchHandDialogTitle = mSwitchHandDialogTitle;
    }

    private static String mSwitchHandDialogMessage = "Please change hand";

    public static String getSwitchHandDialogMessage() {
        return mSwitchHandDialogMessage;
    }

    public static void setSwitchHandDialogMessage(String mSwitchHandDialogMessage) {
        FaceoffCustomization.mSwitchHandDialogMessage = mSwitchHandDialogMessage;
    }

    private static String mSwitchHandDialogButtonText = "Next";

    public static String getSwitchHandDialogButtonText() {
        return mSwitchHandDialogButtonText;
    }

    public static void setSwitchHandDialogButtonText(String mSwitchHandDialogButtonText) {
        FaceoffCustomization.mSwitchHandDialogButtonText = mSwitchHandDialogButtonText;
    }

    //Timeout Dialog
    private static int mDialogTimeoutImage = 0;

    public static int getDialogTimeoutImage() {
        return mDialogTimeoutImage;
    }

    public static void setDialogTimeoutImage(int mDialogTimeoutImage) {
        FaceoffCustomization.mDialogTimeoutImage = mDialogTimeoutImage;
    }

    private static String mTimeoutDialogTitle = "SORRY";

    public static String getTimeoutDialogTitle() {
        return mTimeoutDialogTitle;
    }

    public static void setTimeoutDialogTitle(String mTimeoutDialogTitle) {
        FaceoffCustomization.mTimeoutDialogTitle = mTimeoutDialogTitle;
    }

    private static String mTimeoutDialogMessage = "Timed-out";

    public static String getTimeoutDialogMessage() {
        return mTimeoutDialogMessage;
    }

    public static void setTimeoutDialogMessage(String mTimeoutDialogMessage) {
        FaceoffCustomization.mTimeoutDialogMessage = mTimeoutDialogMessage;
    }

    private static String mTimeoutDialogButtonText = "Complete";

    public static String getTimeoutDialogButtonText() {
        return mTimeoutDialogButtonText;
    }

    public static void setTimeoutDialogButtonText(String mTimeoutDialogButtonText) {
        FaceoffCustomization.mTimeoutDialogButtonText = mTimeoutDialogButtonText;
    }


    //Liveness Fail Dialog
    private static int mDialogLivenessFailImage = 0;

    public static int getDialogLivenessFailImage() {
        return mDialogLivenessFailImage;
    }

    public static void setDialogLivenessFailImage(int mDialogLivenessFailImage) {
        FaceoffCustomization.mDialogLivenessFailImage = mDialogLivenessFailImage;
    }

    private static String mLivenessFailDialogTitle = "SORRY, THE RESULT WAS UNCERTAIN";

    public static String getLivenessFailDialogTitle() {
        return mLivenessFailDialogTitle;
    }

    public static void setLivenessFailDialogTitle(String mLivenessFailDialogTitle) {
        FaceoffCustomization.mLivenessFailDialogTitle = mLivenessFailDialogTitle;
    }

    private static String mLivenessFailDialogMessage = "Fingerprint Recognition Failed";

    public static String getLivenessFailDialogMessage() {
        return mLivenessFailDialogMessage;
    }

    public static void setLivenessFailDialogMessage(String mLivenessFailDialogMessage) {
        FaceoffCustomization.mLivenessFailDialogMessage = mLivenessFailDialogMessage;
    }

    /**
     * Shares its default text with the timeout dialog's button but is an independent field.
     */
    private static String mLivenessFailDialogButtonText = "Complete";

    public static String getLivenessFailDialogButtonText() {
        return mLivenessFailDialogButtonText;
    }

    public static void setLivenessFailDialogButtonText(String mLivenessFailDialogButtonText) {
        FaceoffCustomization.mLivenessFailDialogButtonText = mLivenessFailDialogButtonText;
    }


    //Custom font
    private static int mCustomFontRegular = 0;

    public static int getCustomFontRegular() {
        return mCustomFontRegular;
    }

    public static int getCustomFontBold() {
        return mCustomFontBold;
    }

    private static int mCustomFontBold = 0;

    public static int getCustomFontSemiBold() {
        return mCustomFontSemiBold;
    }

    private static int mCustomFontSemiBold = 0;

    /**
     * Replaces all three ids in one call, so a caller changing one weight must pass the other two
     * again. For example, setCustomFont(a, b, c) followed by setCustomFont(a, d, c) changes only
     * the bold id.
     */
    public static void setCustomFont(int mCustomFontRegular, int mCustomFontBold, int mCustomFontSemiBold) {
        FaceoffCustomization.mCustomFontRegular = mCustomFontRegular;
        FaceoffCustomization.mCustomFontBold = mCustomFontBold;
        FaceoffCustomization.mCustomFontSemiBold = mCustomFontSemiBold;
    }



}
