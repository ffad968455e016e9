/*
 * Holds one finger image as Gson fills it from JSON: image data as Base64 text under three keys
 * for PNG, RAW and WSQ, a hash string for each, and the width, height, bits per pixel and
 * resolution. Gson sets the fields by their @SerializedName keys, and the accessors expose them.
 * writeToParcel and the parcel constructor copy all ten fields through an Android Parcel in one
 * fixed order, so the object can travel nested inside Fingerprint.
 */
package com.zenvonix.faceoff.fingerprint.FingerprintHelpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FingerImpressionImage implements Parcelable
{

    /**
     * Each encoding is a separate optional key. A key missing from the JSON leaves its field null,
     * because the public no-argument constructor leaves the fields at their defaults.
     */
    @SerializedName("BinaryBase64ObjectPNG")
    @Expose
    private String binaryBase64ObjectPNG;
    @SerializedName("BinaryBase64ObjectRAW")
    @Expose
    private String binaryBase64ObjectRAW;
    @SerializedName("BinaryBase64ObjectWSQ")
    @Expose
    private String binaryBase64ObjectWSQ;
    /**
     * The int fields read 0 when their key is absent, so a real 0 cannot be told apart from a
     * missing value.
     */
    @SerializedName("Height")
    @Expose
    private int height;
    @SerializedName("ImageBitsPerPixelQuantity")
    @Expose
    private int imageBitsPerPixelQuantity;
    @SerializedName("ImageHashValuePNG")
    @Expose
    private String imageHashValuePNG;
    @SerializedName("ImageHashValueRAW")
    @Expose
    private String imageHashValueRAW;
    @SerializedName("ImageHashValueWSQ")
    @Expose
    private String imageHashValueWSQ;
    @SerializedName("Resolution")
    @Expose
    private int resolution;
    @SerializedName("Width")
    @Expose
    private int width;

    /**
     * Rebuilds instances from a Parcel. newArray lets Parcel create typed arrays of this class.
     */
    public final static Parcelable.Creator<FingerImpressionImage> CREATOR = new Parcelable.Creator<FingerImpressionImage>() {

        @SuppressWarnings({
        "unchecked"
        })
        public FingerImpressionImage createFromParcel(Parcel in) {
            return new FingerImpressionImage(in);
        }

        public FingerImpressionImage[] newArray(int size) {
            return (new FingerImpressionImage[size]);
        }

    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: three strings, two ints, three
     * strings, two ints. If a field is reordered, added or removed on only one side, every later
     * read shifts, so values land in the wrong fields or the read runs past the data.
     */
    protected FingerImpressionImage(Parcel in) {
        this.binaryBase64ObjectPNG = in.readString();
        this.binaryBase64ObjectRAW = in.readString();
        this.binaryBase64ObjectWSQ = in.readString();
        this.height = in.readInt();
        this.imageBitsPerPixelQuantity = in.readInt();
        this.imageHashValuePNG = in.readString();
        this.imageHashValueRAW = in.readString();
        this.imageHashValueWSQ = in.readString();
        this.resolution = in.readInt();
        this.width = in.readInt();
    }

    public FingerImpressionImage() {
    }

    public String getBinaryBase64ObjectPNG() {
        return binaryBase64ObjectPNG;
    }

    public void setBinaryBase64ObjectPNG(String binaryBase64ObjectPNG) {
        this.binaryBase64ObjectPNG = binaryBase64ObjectPNG;
    }

    public String getBinaryBase64ObjectRAW() {
        return binaryBase64ObjectRAW;
    }

    public void setBinaryBase64ObjectRAW(String binaryBase64ObjectRAW) {
        this.binaryBase64ObjectRAW = binaryBase64ObjectRAW;
    }

    public String getBinaryBase64ObjectWSQ() {
        return binaryBase64ObjectWSQ;
    }

    public void setBinaryBase64ObjectWSQ(String binaryBase64ObjectWSQ) {
        this.binaryBase64ObjectWSQ = binaryBase64ObjectWSQ;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getImageBitsPerPixelQuantity() {
        return imageBitsPerPixelQuantity;
    }

    public void setImageBitsPerPixelQuantity(int imageBitsPerPixelQuantity) {
        this.imageBitsPerPixelQuantity = imageBitsPerPixelQuantity;
    }

    public String getImageHashValuePNG() {
        return imageHashValuePNG;
    }

    public void setImageHashValuePNG(String imageHashValuePNG) {
        this.imageHashValuePNG = imageHashValuePNG;
    }

    public String getImageHashValueRAW() {
        return imageHashValueRAW;
    }

    public void setImageHashValueRAW(String imageHashValueRAW) {
        this.imageHashValueRAW = imageHashValueRAW;
    }

    public String getImageHashValueWSQ() {
        return imageHashValueWSQ;
    }

    public void setImageHashValueWSQ(String imageHashValueWSQ) {
        this.imageHashValueWSQ = imageHashValueWSQ;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The Base64 strings are copied whole into the parcel, so its size grows with the image data.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(binaryBase64ObjectPNG);
        dest.writeString(binaryBase64ObjectRAW);
        dest.writeString(binaryBase64ObjectWSQ);
        dest.writeInt(height);
        dest.writeInt(imageBitsPerPixelQuantity);
        dest.writeString(imageHashValuePNG);
        dest.writeString(imageHashValueRAW);
        dest.writeString(imageHashValueWSQ);
        dest.writeInt(resolution);
        dest.writeInt(width);
    }

    /**
     * 0 means none of the parcelled contents are file descriptors.
     */
    public int describeContents() {
        return 0;
    }

}
