/*
 * Holds a token reply that Gson decodes from the access_token, expires_in and token_type keys, and
 * makes it Parcelable so it can be passed in Intents or Bundles; only the access token has a
 * getter.
 */
package com.zenvonix.faceoff.fingerprint.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse implements Parcelable {
  @SerializedName("access_token")
  @Expose
  private String accessToken;
  @SerializedName("expires_in")
  @Expose
  private Integer expiresIn;
  @SerializedName("token_type")
  @Expose
  private String tokenType;

  /**
   * Reads must follow the exact order of writeToParcel (token string, boxed expiry, type string);
   * any mismatch shifts every later field.
   */
  protected TokenResponse(Parcel in) {
    accessToken = in.readString();
    expiresIn = (Integer) in.readValue(Integer.class.getClassLoader());
    tokenType = in.readString();
  }

  public String getAccessToken() {
    return accessToken;
  }

  public static final Creator<TokenResponse> CREATOR = new Creator<TokenResponse>() {
    @Override
    public TokenResponse createFromParcel(Parcel in) {
      return new TokenResponse(in);
    }

    @Override
    public TokenResponse[] newArray(int size) {
      return new TokenResponse[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(accessToken);
    // writeValue keeps expiresIn boxed, so a missing expiry is parceled as null.
    dest.writeValue(expiresIn);
    dest.writeString(tokenType);
  }
}
