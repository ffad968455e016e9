/*
 * Keeps the values of one liveness check in an AndroidX ViewModel so they outlive configuration
 * changes of the owning screen. These are the identifiers, the token, image and encrypted bytes, a
 * private key and the outcome. Setters store the references as given, with no validation.
 */
package me.galnolix.vidvlivenesssdk.utils;

import androidx.lifecycle.ViewModel;

import java.security.PrivateKey;

import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessResult;

public class LivenessViewModel extends ViewModel {
    private String token;
    /**
     * Boxed, so it stays null until setSuccess is called, which separates no outcome yet from
     * false.
     */
    private Boolean success;
    private String transactionId;
    private String livenessId;
    private byte[] encryptedData;
    private byte[] imageBytes;
    private PrivateKey privateKey;
    private VIDVLivenessResult result;

    public String getLivenessId() {
        return livenessId;
    }

    public void setTransactionId(String transactionId){
        this.transactionId = transactionId;
    }

    public void setLivenessId(String livenessId){
        this.livenessId = livenessId;
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    public String getTransactionId(){
        return  this.transactionId;
    }

    public void setEncryptedData(byte[] encrypteddata){
        this.encryptedData = encrypteddata;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setImageBytes(byte[] imgbytes) {
        this.imageBytes = imgbytes;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public String getToken() {
        return token;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public VIDVLivenessResult getResult() {
        // The result is created lazily on first access, so callers always get a non-null result
        // and repeated calls share and update the same instance.
        if (this.result == null) {
            this.result = new VIDVLivenessResult();
        }
        return result;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
