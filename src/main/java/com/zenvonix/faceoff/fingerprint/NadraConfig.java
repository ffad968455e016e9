/*
 * Holds the settings for NADRA requests: client credentials, account type, area, contact number
 * and two endpoint URLs. Each field carries Gson annotations, so Gson maps it to the named JSON
 * key, and @Expose keeps it included when Gson is set to skip unannotated fields. The class is
 * Parcelable so it can travel inside FingerprintConfig, and unlike that class it can be changed
 * through setters. isToUseBasicAuth reports whether both credential fields are filled.
 */
package com.zenvonix.faceoff.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class NadraConfig implements Parcelable {

    @Expose
    @SerializedName("clientId")
    private String clientId;

    @Expose
    @SerializedName("clientSecret")
    private String clientSecret;

    @Expose
    @SerializedName("accountType")
    private String accountType;

    @Expose
    @SerializedName("area")
    private String area;

    @Expose
    @SerializedName("contactNumber")
    private String contactNumber;

    @Expose
    @SerializedName("idsUrl")
    private String idsUrl;

    @Expose
    @SerializedName("verificationUrl")
    private String verificationUrl;

    @Keep
    public NadraConfig(String clientId, String clientSecret, String accountType, String area, String contactNumber, String idsUrl, String verificationUrl) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.accountType = accountType;
        this.area = area;
        this.contactNumber = contactNumber;
        this.idsUrl = idsUrl;
        this.verificationUrl = verificationUrl;
    }

    /**
     * Reads the seven strings in the same order writeToParcel writes them; changing one side alone
     * puts values into the wrong fields.
     */
    @Keep
    protected NadraConfig(Parcel in) {
        clientId = in.readString();
        clientSecret = in.readString();
        accountType = in.readString();
        area = in.readString();
        contactNumber = in.readString();
        idsUrl = in.readString();
        verificationUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
        dest.writeString(clientSecret);
        dest.writeString(accountType);
        dest.writeString(area);
        dest.writeString(contactNumber);
        dest.writeString(idsUrl);
        dest.writeString(verificationUrl);
    }

    public static final Creator<NadraConfig> CREATOR = new Creator<NadraConfig>() {
        @Override
        public NadraConfig createFromParcel(Parcel in) {
            return new NadraConfig(in);
        }

        @Override
        public NadraConfig[] newArray(int size) {
            return new NadraConfig[size];
        }
    };

    public String getAccountType() {
        return accountType;
    }

    public String getArea() {
        return area;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getIdsUrl() {
        return idsUrl;
    }

    public String getVerificationUrl() {
        return verificationUrl;
    }

    /**
     * True only when clientId and clientSecret are both non-null and non-empty. Example: clientId
     * "abc" with clientSecret "" gives false.
     */
    public boolean isToUseBasicAuth() {
        if (this.clientId != null && !this.clientId.isEmpty()
                && this.clientSecret != null && !this.clientSecret.isEmpty()) {
            return true;
        }

        return false;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setIdsUrl(String idsUrl) {
        this.idsUrl = idsUrl;
    }

    public void setVerificationUrl(String verificationUrl) {
        this.verificationUrl = verificationUrl;
    }
}
