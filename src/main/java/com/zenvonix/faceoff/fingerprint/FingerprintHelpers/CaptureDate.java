/*
 * Carries one capture timestamp as the raw string Gson reads from the "DateTime" JSON key, and
 * lets Android pass it between components through a Parcel.
 */
package com.zenvonix.faceoff.fingerprint.FingerprintHelpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CaptureDate implements Parcelable {

    @SerializedName("DateTime")
    @Expose
    private String dateTime;
    public final static Parcelable.Creator<CaptureDate> CREATOR = new Creator<CaptureDate>() {

        @SuppressWarnings({
                "unchecked"
        })
        public CaptureDate createFromParcel(Parcel in) {
            return new CaptureDate(in);
        }

        public CaptureDate[] newArray(int size) {
            return (new CaptureDate[size]);
        }

    };

    /**
     * Must read exactly what writeToParcel writes, which is one string.
     */
    protected CaptureDate(Parcel in) {
        this.dateTime = in.readString();
    }

    public CaptureDate() {
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateTime);
    }

    public int describeContents() {
        return 0;
    }

}
