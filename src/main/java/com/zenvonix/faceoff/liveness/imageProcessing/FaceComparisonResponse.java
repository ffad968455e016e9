/*
 * Holds one face comparison result (a confidence score plus an optional Thresholds object) that
 * Gson fills from the JSON keys "confidence" and "thresholds" and that Android can pass between
 * components as a Parcelable. Values are read back by position, so the parcel constructor and
 * writeToParcel must keep the same order: thresholds, then confidence.
 */
package com.zenvonix.faceoff.liveness.imageProcessing;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FaceComparisonResponse implements Parcelable {
    @SerializedName("thresholds")
    @Expose
    @Nullable
    private Thresholds thresholds;
    @SerializedName("confidence")
    @Expose
    @Nullable
    private Double confidence;

    public FaceComparisonResponse() {
    }

    @Nullable
    public Double getConfidence() {
        return confidence;
    }

    @Nullable
    public Thresholds getThresholds() {
        return thresholds;
    }

    public void setConfidence(@Nullable Double confidence) {
        this.confidence = confidence;
    }

    public void setThresholds(@Nullable Thresholds thresholds) {
        this.thresholds = thresholds;
    }

    /**
     * readValue gives null back for a null that was written, so a missing JSON field survives a
     * parcel round trip. The Thresholds class loader lets the nested Parcelable be rebuilt through
     * its CREATOR.
     */
    protected FaceComparisonResponse(Parcel in) {
        thresholds = (Thresholds) in.readValue(Thresholds.class.getClassLoader());
        confidence = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<FaceComparisonResponse> CREATOR = new Creator<FaceComparisonResponse>() {
        @Override
        public FaceComparisonResponse createFromParcel(Parcel in) {
            return new FaceComparisonResponse(in);
        }

        @Override
        public FaceComparisonResponse[] newArray(int size) {
            return new FaceComparisonResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // If a field is added, write it after these two and read it in the same place in the
        // constructor, or every later value shifts.
        parcel.writeValue(thresholds);
        parcel.writeValue(confidence);
    }
}
