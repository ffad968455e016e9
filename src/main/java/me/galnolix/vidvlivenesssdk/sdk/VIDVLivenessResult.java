package me.galnolix.vidvlivenesssdk.sdk;

import com.google.gson.annotations.SerializedName;

/** The liveness server's verdict on an uploaded session, as it answers the upload. */
public class VIDVLivenessResult {
    /**
     * Keys follow the server's JSON; fields without SerializedName must match their JSON name
     * exactly.
     */
    @SerializedName("transaction_id")
    public String transactionId;
    @SerializedName("liveness_id")
    public String livenessId;
    public boolean passed;
    /** Number of actions the server checked. */
    public int actions;
    /** Set when a face-match image or OCR transaction was given. */
    @SerializedName("facematch_transaction_id")
    public String faceMatchTransactionId;
}
