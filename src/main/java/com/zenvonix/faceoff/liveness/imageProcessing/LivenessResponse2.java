/*
 * Combines an optional OCR result and an optional face comparison result into one Parcelable tree,
 * so a single writeToParcel call also writes both nested objects. It has no setters, so its fields
 * are set either by Gson through the annotated names or by the parcel constructor.
 */
package com.zenvonix.faceoff.liveness.imageProcessing;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LivenessResponse2 implements Parcelable {
    @SerializedName("ocrResponse")
    @Expose
    @Nullable
    private OcrResponse ocrResponse;
    @SerializedName("faceComparisonResponse")
    @Expose
    @Nullable
    private FaceComparisonResponse faceComparisonResponse;

    public LivenessResponse2() {
    }

    @Nullable
    public FaceComparisonResponse getFaceComparisonResponse() {
        return faceComparisonResponse;
    }

    @Nullable
    public OcrResponse getOcrResponse() {
        return ocrResponse;
    }

    /**
     * Nested objects are read in the same order writeToParcel writes them. Each class loader lets
     * readValue find the matching CREATOR, and either object may come back null.
     */
    protected LivenessResponse2(Parcel in) {
        ocrResponse = (OcrResponse) in.readValue(OcrResponse.class.getClassLoader());
        faceComparisonResponse = (FaceComparisonResponse) in.readValue(FaceComparisonResponse.class.getClassLoader());
    }

    public static final Creator<LivenessResponse2> CREATOR = new Creator<LivenessResponse2>() {
        @Override
        public LivenessResponse2 createFromParcel(Parcel in) {
            return new LivenessResponse2(in);
        }

        @Override
        public LivenessResponse2[] newArray(int size) {
            return new LivenessResponse2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each nested object writes its own fields inside this call, so a change to their parcel
        // layout is enough and this method does not need to change.
        parcel.writeValue(ocrResponse);
        parcel.writeValue(faceComparisonResponse);
    }
}
