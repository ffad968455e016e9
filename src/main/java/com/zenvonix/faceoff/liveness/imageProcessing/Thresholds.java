/*
 * Holds three optional numeric cut-offs, low, mid and high, that Gson fills from the JSON keys of
 * the same names. FaceComparisonResponse carries them next to its confidence score. This class
 * does not check their values or compare them with one another. The parcel layout is low, high,
 * mid, which is the order of the field declarations and not the order of the getters; the
 * constructor and writeToParcel must both keep it.
 */
package com.zenvonix.faceoff.liveness.imageProcessing;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Thresholds implements Parcelable {

    @SerializedName("low")
    @Expose
    @Nullable
    private Double low;
    @SerializedName("high")
    @Expose
    @Nullable
    private Double high;
    @SerializedName("mid")
    @Expose
    @Nullable
    private Double mid;

    public Thresholds() {
    }

    @Nullable
    public Double getHigh() {
        return high;
    }

    @Nullable
    public Double getLow() {
        return low;
    }

    @Nullable
    public Double getMid() {
        return mid;
    }

    public void setHigh(@Nullable
                                Double high) {
        this.high = high;
    }

    public void setLow(@Nullable
                               Double low) {
        this.low = low;
    }

    public void setMid(@Nullable
                               Double mid) {
        this.mid = mid;
    }

    /**
     * The read order low, high, mid matches writeToParcel. Swapping two lines here would quietly
     * exchange the two values, because all three have the same type.
     */
    protected Thresholds(Parcel in) {
        low = (Double) in.readValue(Double.class.getClassLoader());
        high = (Double) in.readValue(Double.class.getClassLoader());
        mid = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<Thresholds> CREATOR = new Creator<Thresholds>() {
        @Override
        public Thresholds createFromParcel(Parcel in) {
            return new Thresholds(in);
        }

        @Override
        public Thresholds[] newArray(int size) {
            return new Thresholds[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each Double goes through writeValue, so a null threshold is written as null and not as
        // zero.
        parcel.writeValue(low);
        parcel.writeValue(high);
        parcel.writeValue(mid);
    }
}
