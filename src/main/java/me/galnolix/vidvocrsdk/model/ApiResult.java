/*
 * Gson model for API replies: a key string and a data string taken from the matching JSON fields,
 * each left null when its field is absent.
 */
package me.galnolix.vidvocrsdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResult {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("data")
    @Expose
    private String data;

    public String getData() {
        return data;
    }

    public String getKey() {
        return key;
    }
}
