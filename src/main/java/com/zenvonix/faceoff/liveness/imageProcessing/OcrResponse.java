/*
 * Holds the OCR part of a response: an identifier, a list of name/value Field entries, raw text,
 * and a transliterated value whose type is left open as Object. Gson fills it from the annotated
 * JSON keys. As a Parcelable it writes its fields in the order uniqueIdentifier, fields, rawData,
 * transliteratedText, and the parcel constructor reads them back in that same order.
 */
package com.zenvonix.faceoff.liveness.imageProcessing;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OcrResponse implements Parcelable {
    @SerializedName("uniqueIdentifier")
    @Expose
    @Nullable
    private String uniqueIdentifier;
    /**
     * Null until Gson or the setter gives it a value. After unparceling it is never null, because
     * the parcel constructor always creates a list first.
     */
    @SerializedName("fields")
    @Expose
    @Nullable
    private List<Field> fields = null;
    @SerializedName("rawData")
    @Expose
    @Nullable
    private String rawData;
    /**
     * Declared as Object, so it holds whatever type Gson builds from the JSON value. It can be
     * parceled only if that type is one that writeValue supports.
     */
    @SerializedName("transliteratedText")
    @Expose
    @Nullable
    private Object transliteratedText;

    public OcrResponse() {
    }

    @Nullable
    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    @Nullable
    public List<Field> getFields() {
        return fields;
    }

    @Nullable
    public String getRawData() {
        return rawData;
    }

    @Nullable
    public Object getTransliteratedText() {
        return transliteratedText;
    }

    public void setUniqueIdentifier(@Nullable
                                            String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public void setFields(@Nullable
                                  List<Field> fields) {
        this.fields = fields;
    }

    public void setRawData(@Nullable
                                   String rawData) {
        this.rawData = rawData;
    }

    public void setTransliteratedText(@Nullable
                                              Object transliteratedText) {
        this.transliteratedText = transliteratedText;
    }

    /**
     * The read order must match writeToParcel exactly. Reading out of order would cast the wrong
     * value, for example the list into a String.
     */
    protected OcrResponse(Parcel in) {
        uniqueIdentifier = (String) in.readValue(String.class.getClassLoader());
        // A new ArrayList is created before readList fills it. So, unlike a Gson-built instance,
        // an unparceled one always has a non-null fields list.
        fields = new ArrayList<Field>();
        // The Field class loader lets readList rebuild each element through Field.CREATOR.
        in.readList(fields, Field.class.getClassLoader());
        rawData = (String) in.readValue(String.class.getClassLoader());
        // The Object class loader is passed because the stored type is not known here. readValue
        // works out the type from the tag that writeValue wrote.
        transliteratedText = in.readValue(Object.class.getClassLoader());
    }

    public static final Creator<OcrResponse> CREATOR = new Creator<OcrResponse>() {
        @Override
        public OcrResponse createFromParcel(Parcel in) {
            return new OcrResponse(in);
        }

        @Override
        public OcrResponse[] newArray(int size) {
            return new OcrResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(uniqueIdentifier);
        // writeList writes the element count and then each Field through writeValue. This pairs
        // with readList in the parcel constructor.
        parcel.writeList(fields);
        parcel.writeValue(rawData);
        parcel.writeValue(transliteratedText);
    }
}
