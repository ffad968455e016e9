/*
 * Holds one finger's PNG image as Base64 text, with its finger position code and NFIQ score, as
 * Gson reads them from JSON, and parcels the three values. Unlike FingerImpressionImage, every
 * field goes through writeValue and readValue, which store a type tag with each value.
 */
package com.zenvonix.faceoff.fingerprint.FingerprintHelpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds a Parcelable CREATOR and writeToParcel and declares implements Parcelable, so
 * Android can parcel it directly.
 */
public class Png implements Parcelable {

    @SerializedName("BinaryBase64ObjectPNG")
    @Expose
    private String binaryBase64ObjectPNG;
    @SerializedName("FingerPositionCode")
    @Expose
    private int fingerPositionCode;
    /**
     * Boxed, so it stays null when the JSON has no NFIQ key. setNfiq takes only an int, so a null
     * can come only from Gson or from a parcel.
     */
    @SerializedName("NFIQ")
    @Expose
    private Integer nfiq;

    public final static Parcelable.Creator<Png> CREATOR = new Parcelable.Creator<Png>() {

        @SuppressWarnings({
        "unchecked"
        })
        public Png createFromParcel(Parcel in) {
            return new Png(in);
        }

        public Png[] newArray(int size) {
            return (new Png[size]);
        }

    };

    protected Png(Parcel in) {
        this.binaryBase64ObjectPNG = ((String) in.readValue((String.class.getClassLoader())));
        // The Object from readValue is cast and unboxed to int. This works because writeToParcel
        // always writes a boxed int here, never null.
        this.fingerPositionCode = ((int) in.readValue((Integer.class.getClassLoader())));
        this.nfiq = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public Png() {
    }

    public String getBinaryBase64ObjectPNG() {
        return binaryBase64ObjectPNG;
    }

    public void setBinaryBase64ObjectPNG(String binaryBase64ObjectPNG) {
        this.binaryBase64ObjectPNG = binaryBase64ObjectPNG;
    }

    public int getFingerPositionCode() {
        return fingerPositionCode;
    }

    public void setFingerPositionCode(int fingerPositionCode) {
        this.fingerPositionCode = fingerPositionCode;
    }

    public Integer getNfiq() {
        return nfiq;
    }

    public void setNfiq(int nfiq) {
        this.nfiq = nfiq;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(binaryBase64ObjectPNG);
        dest.writeValue(fingerPositionCode);
        dest.writeValue(nfiq);
    }

    public int describeContents() {
        return 0;
    }

}
