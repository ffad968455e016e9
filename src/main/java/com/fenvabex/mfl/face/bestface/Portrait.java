/*
 * Holds one portrait as strings: the full image, its hash and a thumbnail, plus feedback alerts.
 * The Parcel constructor and readFromParcel both read the three strings in the same order that
 * writeToParcel writes them. The feedbackMessage array is neither written to nor read from the
 * parcel.
 */
package com.fenvabex.mfl.face.bestface;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.model.FeedbackMessage;

@Keep
public class Portrait implements Parcelable {
    public String image;
    public String imageHash;

    public String thumbnail;

    /**
     * Alerts associated with the portrait image
     */
    public FeedbackMessage[] feedbackMessage;

    public Portrait() {
    }

    public Portrait(Parcel in) {
        this.image = in.readString();
        this.imageHash = in.readString();
        this.thumbnail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance instead of allocating one, and must stay in step with the field
     * order of the constructor and writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.image = in.readString();
        this.imageHash = in.readString();
        this.thumbnail = in.readString();
    }

    public static final Creator<Portrait> CREATOR = new Creator<Portrait>() {
        @Override
        public Portrait createFromParcel(Parcel in) {
            return new Portrait(in);
        }

        @Override
        public Portrait[] newArray(int size) {
            return new Portrait[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.imageHash);
        dest.writeString(this.thumbnail);
    }
}
