/*
 * Holds one name/value pair of strings from an OCR result, mapped by Gson from "name" and "value".
 * It is Parcelable so that OcrResponse can write a list of them with writeList.
 */
package com.zenvonix.faceoff.liveness.imageProcessing;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Field implements Parcelable {

    @SerializedName("name")
    @Expose
    @Nullable
    private String name;
    @SerializedName("value")
    @Expose
    @Nullable
    private String value;

    public Field() {
    }

    /**
     * The read order must match writeToParcel, name first and then value. Either one may come back
     * null.
     */
    protected Field(Parcel in) {
        name = (String) in.readValue(String.class.getClassLoader());
        value = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<Field> CREATOR = new Creator<Field>() {
        @Override
        public Field createFromParcel(Parcel in) {
            return new Field(in);
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
        }
    };

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    public void setName(@Nullable
                                String name) {
        this.name = name;
    }

    public void setValue(@Nullable
                                 String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue, not writeString, keeps this in step with readValue in the constructor, which
        // casts the result back to String.
        parcel.writeValue(name);
        parcel.writeValue(value);
    }
}
