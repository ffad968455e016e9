/*
 * Wraps the top-level JSON reply, a list of Fingerprint records under "Fingerprints" and an int
 * "Status", and parcels both.
 */
package com.zenvonix.faceoff.fingerprint.FingerprintHelpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Fingerprints implements Parcelable {

    @SerializedName("Fingerprints")
    @Expose
    private List<Fingerprint> fingerprints = null;
    @SerializedName("Status")
    @Expose
    private int status;
    public final static Parcelable.Creator<Fingerprints> CREATOR = new Creator<Fingerprints>() {

        @SuppressWarnings({
                "unchecked"
        })
        public Fingerprints createFromParcel(Parcel in) {
            return new Fingerprints(in);
        }

        public Fingerprints[] newArray(int size) {
            return (new Fingerprints[size]);
        }

    };

    protected Fingerprints(Parcel in) {
        // Always assigns a fresh ArrayList and fills it, so a list written as null comes back
        // empty rather than null. The loader lets Parcel find each element's Fingerprint CREATOR.
        in.readList(this.fingerprints = new ArrayList<Fingerprint>(), (Fingerprint.class.getClassLoader()));
        this.status = in.readInt();
    }

    public Fingerprints() {
    }

    public List<Fingerprint> getFingerprints() {
        return fingerprints;
    }

    public void setFingerprints(List<Fingerprint> fingerprints) {
        this.fingerprints = fingerprints;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Writes each element with its type tag through its own writeToParcel, then the status,
        // which matches the read order.
        dest.writeList(fingerprints);
        dest.writeInt(status);
    }

    public int describeContents() {
        return 0;
    }

}
