/*
 * Parcelable list of per-check liveness states collected for a session. The private Parcel
 * constructor rebuilds the list through LivenessCheckState.CREATOR from what writeToParcel wrote,
 * and resetValues empties the list for reuse.
 */
package com.fenvabex.mfl.face.liveness;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.model.LivenessCheckState;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LivenessResult implements Parcelable {
    public List<LivenessCheckState> livenessCheckResult = new ArrayList<>();

    public LivenessResult() {
    }

    private LivenessResult(Parcel in) {
        livenessCheckResult = in.createTypedArrayList(LivenessCheckState.CREATOR);
    }

    public static final Creator<LivenessResult> CREATOR = new Creator<LivenessResult>() {
        @Override
        public LivenessResult createFromParcel(Parcel in) {
            return new LivenessResult(in);
        }

        @Override
        public LivenessResult[] newArray(int size) {
            return new LivenessResult[size];
        }
    };

    public void resetValues() {
        // Cleared in place, keeping the same list object, so earlier references to it see the
        // empty list.
        this.livenessCheckResult.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.livenessCheckResult);
    }
}
