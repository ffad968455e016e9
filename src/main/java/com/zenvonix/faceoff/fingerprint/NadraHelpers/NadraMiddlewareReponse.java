package com.zenvonix.faceoff.fingerprint.NadraHelpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The NADRA middleware's answer to a fingerprint verification: its response code, message and the
 * citizen number it verified.
 */
public class NadraMiddlewareReponse implements Parcelable {
    @SerializedName("responseCode")
    @Expose
    private String responseCode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("citizenNumber")
    @Expose
    private String citizenNumber;

    /**
     * Fields must be read in the order writeToParcel writes them: responseCode, message,
     * citizenNumber.
     */
    protected NadraMiddlewareReponse(Parcel in) {
        responseCode = in.readString();
        message = in.readString();
        citizenNumber = in.readString();
    }

    public static final Creator<NadraMiddlewareReponse> CREATOR = new Creator<NadraMiddlewareReponse>() {
        @Override
        public NadraMiddlewareReponse createFromParcel(Parcel in) {
            return new NadraMiddlewareReponse(in);
        }

        @Override
        public NadraMiddlewareReponse[] newArray(int size) {
            return new NadraMiddlewareReponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseCode);
        dest.writeString(message);
        dest.writeString(citizenNumber);
    }
}
