/*
 * Groups one finger's capture record as Gson maps it from JSON: its timestamp, its image, an int
 * finger position code, an untyped finger-missing value and an int NFIQ score. Parcelling nests
 * the CaptureDate and FingerImpressionImage through their own writeToParcel and CREATOR, so the
 * whole record crosses a Parcel as one object.
 */
package com.zenvonix.faceoff.fingerprint.FingerprintHelpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fingerprint implements Parcelable {

    @SerializedName("CaptureDate")
    @Expose
    private CaptureDate captureDate;
    @SerializedName("FingerImpressionImage")
    @Expose
    private FingerImpressionImage fingerImpressionImage;
    @SerializedName("FingerPositionCode")
    @Expose
    private int fingerPositionCode;
    @SerializedName("FingerprintImageFingerMissing")
    @Expose
    private Object fingerprintImageFingerMissing;
    @SerializedName("NFIQ")
    @Expose
    private int nfiq;

    public final static Parcelable.Creator<Fingerprint> CREATOR = new Parcelable.Creator<Fingerprint>() {

        @SuppressWarnings({
        "unchecked"
        })
        public Fingerprint createFromParcel(Parcel in) {
            return new Fingerprint(in);
        }

        public Fingerprint[] newArray(int size) {
            return (new Fingerprint[size]);
        }

    };

    /**
     * The read order must mirror writeToParcel. readParcelable needs each nested class's loader to
     * find its CREATOR, and it returns null when null was written.
     */
    protected Fingerprint(Parcel in) {
        this.captureDate = ((CaptureDate) in.readParcelable(CaptureDate.class.getClassLoader()));
        this.fingerImpressionImage = ((FingerImpressionImage) in.readParcelable(FingerImpressionImage.class.getClassLoader()));
        this.fingerPositionCode = in.readInt();
        this.fingerprintImageFingerMissing = in.readValue((Object.class.getClassLoader()));
        this.nfiq = in.readInt();
    }

    public Fingerprint() {
    }

    public CaptureDate getCaptureDate() {
        return captureDate;
    }

    public void setCaptureDate(CaptureDate captureDate) {
        this.captureDate = captureDate;
    }

    public FingerImpressionImage getFingerImpressionImage() {
        return fingerImpressionImage;
    }

    public void setFingerImpressionImage(FingerImpressionImage fingerImpressionImage) {
        this.fingerImpressionImage = fingerImpressionImage;
    }

    public int getFingerPositionCode() {
        return fingerPositionCode;
    }

    public void setFingerPositionCode(int fingerPositionCode) {
        this.fingerPositionCode = fingerPositionCode;
    }

    public Object getFingerprintImageFingerMissing() {
        return fingerprintImageFingerMissing;
    }

    public void setFingerprintImageFingerMissing(Object fingerprintImageFingerMissing) {
        this.fingerprintImageFingerMissing = fingerprintImageFingerMissing;
    }

    /**
     * Returns the int boxed, so the result is never null. When the JSON had no NFIQ key, it is 0.
     */
    public Integer getNfiq() {
        return nfiq;
    }

    public void setNfiq(int nfiq) {
        this.nfiq = nfiq;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(captureDate, flags);
        dest.writeParcelable(fingerImpressionImage, flags);
        dest.writeInt(fingerPositionCode);
        // writeValue tags the value with its type so readValue can restore it. A type that Parcel
        // cannot marshal makes this call throw.
        dest.writeValue(fingerprintImageFingerMissing);
        dest.writeInt(nfiq);
    }

    public int describeContents() {
        return 0;
    }

}
