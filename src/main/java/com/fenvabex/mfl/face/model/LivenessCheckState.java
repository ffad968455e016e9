/*
 * Tracks one liveness check: which check it is, its time limit, the time spent so far and its
 * process status. It can be sent as a Parcel: writeToParcel flattens the fields and CREATOR
 * rebuilds them through the private Parcel constructor.
 */
package com.fenvabex.mfl.face.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.liveness.LivenessCheck;

@Keep
public class LivenessCheckState implements Parcelable {
    public LivenessCheck code;
    /**
     * Stored as a byte, so the limit is held in the range -128 to 127 seconds.
     */
    public byte timeoutSec;
    public float elapsedSec;
    public ProcessStatus status;

    public LivenessCheckState(LivenessCheck code,
                              byte timeoutSec,
                              float elapsedSec,
                              ProcessStatus status) {
        this.code = code;
        this.timeoutSec = timeoutSec;
        this.elapsedSec = elapsedSec;
        this.status = status;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing either order alone
     * breaks decoding.
     */
    private LivenessCheckState(Parcel in) {
        int tmpCode = in.readInt();
        // A value of -1 restores null. Any other value indexes values(), so both sides must use
        // the same enum order.
        code = tmpCode == -1 ? null : LivenessCheck.values()[tmpCode];
        timeoutSec = in.readByte();
        elapsedSec = in.readFloat();
        int tmpStatus = in.readInt();
        status = tmpStatus == -1 ? null : ProcessStatus.values()[tmpStatus];
    }

    public static final Creator<LivenessCheckState> CREATOR = new Creator<LivenessCheckState>() {
        @Override
        public LivenessCheckState createFromParcel(Parcel in) {
            return new LivenessCheckState(in);
        }

        @Override
        public LivenessCheckState[] newArray(int size) {
            return new LivenessCheckState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums travel as ordinals, with -1 standing for null. For example, a check at ordinal 2
        // is written as 2.
        dest.writeInt(code == null ? -1 : code.ordinal());
        dest.writeByte(timeoutSec);
        dest.writeFloat(elapsedSec);
        dest.writeInt(status == null ? -1 : status.ordinal());
    }
}
