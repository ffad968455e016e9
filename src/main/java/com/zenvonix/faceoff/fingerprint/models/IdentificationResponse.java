/*
 * Carries a citizen name and number that Gson fills from the JSON keys citizenName and
 * citizenNumber, and lets the pair travel between Android components as a Parcelable.
 * writeToParcel writes the name and then the number, and the Parcel constructor reads them back in
 * that same order, so the two must stay in step if a field is added.
 */
package com.zenvonix.faceoff.fingerprint.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdentificationResponse implements Parcelable{
  @SerializedName("citizenName")
  @Expose
  private String citizenName;
  @SerializedName("citizenNumber")
  @Expose
  private String citizenNumber;

  /**
   * Uses readValue to match writeValue in writeToParcel, so a null name or number comes back as
   * null.
   */
  protected IdentificationResponse(Parcel in) {
    citizenName = (String) in.readValue(String.class.getClassLoader());
    citizenNumber = (String) in.readValue(String.class.getClassLoader());
  }

  /**
   * Android finds this static field by the name CREATOR to rebuild instances from a Parcel;
   * newArray only allocates an array of null slots.
   */
  public static final Creator<IdentificationResponse> CREATOR = new Creator<IdentificationResponse>() {
    @Override
    public IdentificationResponse createFromParcel(Parcel in) {
      return new IdentificationResponse(in);
    }

    @Override
    public IdentificationResponse[] newArray(int size) {
      return new IdentificationResponse[size];
    }
  };

  public String getCitizenName() {
    return citizenName;
  }

  public String getCitizenNumber() {
    return citizenNumber;
  }

  public void setCitizenName(String citizenName) {
    this.citizenName = citizenName;
  }

  public void setCitizenNumber(String citizenNumber) {
    this.citizenNumber = citizenNumber;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(citizenName);
    dest.writeValue(citizenNumber);
  }
}
