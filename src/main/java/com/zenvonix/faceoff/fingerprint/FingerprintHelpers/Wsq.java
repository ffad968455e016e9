/*
 * Holds one finger's WSQ image as Base64 text, with its finger position code and NFIQ score,
 * mapped from JSON by Gson. It parcels them in the same tagged-value layout as Png.
 */
package com.zenvonix.faceoff.fingerprint.FingerprintHelpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Wsq implements Parcelable {

    @SerializedName("BinaryBase64ObjectWSQ")
    @Expose
    private String binaryBase64ObjectWSQ;
    @SerializedName("FingerPositionCode")
    @Expose
    private int fingerPositionCode;
    @SerializedName("NFIQ")
    @Expose
    private Integer nfiq;
    public final static Parcelable.Creator<Wsq> CREATOR = new Parcelable.Creator<Wsq>() {

        @SuppressWarnings({
                "unchecked"
        })
        public Wsq createFromParcel(Parcel in) {
            return new Wsq(in);
        }

        public Wsq[] newArray(int size) {
            return (new Wsq[size]);
        }

    };

    /**
     * Reads a string, an int and an Integer in write order. readValue returns a null NFIQ as null,
     * while the position code is unboxed and needs the non-null Integer that writeToParcel stores.
     */
    protected Wsq(Parcel in) {
        this.binaryBase64ObjectWSQ = ((String) in.readValue((String.class.getClassLoader())));
        this.fingerPositionCode = ((int) in.readValue((Integer.class.getClassLoader())));
        this.nfiq = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public Wsq() {
    }

    public String getBinaryBase64ObjectWSQ() {
        return binaryBase64ObjectWSQ;
    }

    public void setBinaryBase64ObjectWSQ(String binaryBase64ObjectWSQ) {
        this.binaryBase64ObjectWSQ = binaryBase64ObjectWSQ;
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

    /**
     * Takes an int, so it cannot reset NFIQ to null.
     */
    public void setNfiq(int nfiq) {
        this.nfiq = nfiq;
    }

    /**
     * writeValue boxes fingerPositionCode and accepts a null nfiq, writing a null tag that
     * readValue turns back into null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(binaryBase64ObjectWSQ);
        dest.writeValue(fingerPositionCode);
        dest.writeValue(nfiq);
    }

    public int describeContents() {
        return 0;
    }

}
