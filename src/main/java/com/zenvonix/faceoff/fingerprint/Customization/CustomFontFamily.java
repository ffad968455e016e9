package com.zenvonix.faceoff.fingerprint.Customization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drateria.sdk.fourf.ui.FaceoffCustomization;

/**
 * This class holds the information regarding the font family used in the app.
 *
 */
public class CustomFontFamily implements Parcelable{

    /**
     * Font fields hold int identifiers. The default 0 is passed to FaceoffCustomization as it is.
     */
    @Expose
    @SerializedName("customFontRegular")
    private int customFontRegular;

    @Expose
    @SerializedName("customFontSemiBold")
    private int customFontSemiBold;

    @Expose
    @SerializedName("customFontBold")
    private int customFontBold;

    public CustomFontFamily(){
        customFontRegular = 0;
        customFontSemiBold = 0;
        customFontBold = 0;
    }

    /**
     * The read order is regular, bold, semibold, which differs from the field declaration order.
     * It must stay in step with writeToParcel, which uses the same order.
     */
    protected CustomFontFamily(Parcel in) {
        customFontRegular = in.readInt();
        customFontBold = in.readInt();
        customFontSemiBold = in.readInt();
    }

    /**
     * Applies these settings. It makes use of the {@link FaceoffCustomization} class.
     */

    public void apply() {
        // The argument order is regular, bold, semibold. Swapping the last two would silently
        // exchange the bold and semibold fonts, because both are plain ints.
        FaceoffCustomization.setCustomFont(customFontRegular,customFontBold,customFontSemiBold);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets the bold font to be used by the interface.
     *
     * @param customFontBold the bold font
     * @return this instance for further changes
     */
    public CustomFontFamily setCustomFontBold(int customFontBold) {
        this.customFontBold = customFontBold;
        return this;
    }

    /**
     * Sets the regular font to be used by the interface.
     *
     * @param customFontRegular the regular font
     * @return this instance for further changes
     */

    public CustomFontFamily setCustomFontRegular(int customFontRegular) {
        this.customFontRegular = customFontRegular;
        return this;
    }

    /**
     * Sets the semibold font to be used by the interface.
     *
     * @param customFontSemiBold the semibold font
     * @return this instance for further changes
     */

    public CustomFontFamily setCustomFontSemiBold(int customFontSemiBold) {
        this.customFontSemiBold = customFontSemiBold;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the constructor taking a Parcel: regular, bold, semibold.
        dest.writeInt(customFontRegular);
        dest.writeInt(customFontBold);
        dest.writeInt(customFontSemiBold);
    }

    /**
     * Android looks up this field by name to recreate instances from a Parcel.
     */
    public static final Creator<CustomFontFamily> CREATOR = new Creator<CustomFontFamily>() {
        @Override
        public CustomFontFamily createFromParcel(Parcel in) {
            return new CustomFontFamily(in);
        }

        @Override
        public CustomFontFamily[] newArray(int size) {
            return new CustomFontFamily[size];
        }
    };
}
