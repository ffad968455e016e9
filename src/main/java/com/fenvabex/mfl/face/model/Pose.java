/*
 * Holds a head or device orientation as yaw, roll and pitch. It travels as a Parcel of three
 * floats, which CREATOR rebuilds through the Parcel constructor.
 */
package com.fenvabex.mfl.face.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class Pose implements Parcelable {
    public float yaw;
    public float roll;
    /**
     * The no-argument and two-argument constructors leave pitch at -1, while yaw and roll start at
     * 0.
     */
    public float pitch = -1;

    public Pose() {
    }

    public Pose(float yaw, float roll) {
        this.yaw = yaw;
        this.roll = roll;
    }

    public Pose(float yaw, float roll, float pitch) {
        this.yaw = yaw;
        this.roll = roll;
        this.pitch = pitch;
    }

    /**
     * Reads yaw, roll, then pitch, the same order writeToParcel uses.
     */
    public Pose(Parcel in) {
        yaw = in.readFloat();
        roll = in.readFloat();
        pitch = in.readFloat();
    }

    public static final Creator<Pose> CREATOR = new Creator<Pose>() {
        @Override
        public Pose createFromParcel(Parcel in) {
            return new Pose(in);
        }

        @Override
        public Pose[] newArray(int size) {
            return new Pose[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(yaw);
        dest.writeFloat(roll);
        dest.writeFloat(pitch);
    }
}
