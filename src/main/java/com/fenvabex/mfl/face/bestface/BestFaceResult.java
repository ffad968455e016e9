/*
 * Carries the outcome of a best-face capture across Android parcels: the captured portraits, a
 * blink count, elapsed seconds and a process status. The private Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and resetValues returns an instance to
 * its freshly built state so it can be reused.
 */
package com.fenvabex.mfl.face.bestface;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.model.ProcessStatus;

import java.util.ArrayList;
import java.util.List;

@Keep
public class BestFaceResult implements Parcelable {
    public List<Portrait> portraits = new ArrayList<>();
    public int eyeBlinkCount = 0;
    public float elapsedSec;
    public ProcessStatus status = ProcessStatus.PENDING;

    public BestFaceResult() {
    }

    private BestFaceResult(Parcel in) {
        this.portraits = in.createTypedArrayList(Portrait.CREATOR);
        this.eyeBlinkCount = in.readInt();
        this.elapsedSec = in.readFloat();
        int tmpStatus = in.readInt();
        // Status travels as its enum ordinal, with -1 standing for null, so reordering the
        // ProcessStatus constants changes what an already written parcel decodes to.
        this.status = tmpStatus == -1 ? null : ProcessStatus.values()[tmpStatus];
    }

    public static final Creator<BestFaceResult> CREATOR = new Creator<BestFaceResult>() {
        @Override
        public BestFaceResult createFromParcel(Parcel in) {
            return new BestFaceResult(in);
        }

        @Override
        public BestFaceResult[] newArray(int size) {
            return new BestFaceResult[size];
        }
    };

    public void resetValues() {
        // The list is cleared in place rather than replaced, so any holder of the same list
        // reference also sees it empty.
        this.portraits.clear();
        this.eyeBlinkCount = 0;
        this.elapsedSec = 0f;
        this.status = ProcessStatus.PENDING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.portraits);
        dest.writeInt(this.eyeBlinkCount);
        dest.writeFloat(this.elapsedSec);
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
    }
}
