package me.galnolix.vidvlivenesssdk.services.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The decoded session: the actions the server chose for it. */
public class DataResponse {
    /**
     * Left null by Gson when the decoded JSON has no data key.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("session_id")
        public String sessionId;
        /** Instruction numbers (VIDVLivenessConstants.INSTRUCTION_*), in the order to perform them. */
        public List<Integer> instructions;
    }
}
