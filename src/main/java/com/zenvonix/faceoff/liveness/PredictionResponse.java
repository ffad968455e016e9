/*
 * Gson model for a prediction reply holding an image string, an integer prediction and a message
 * under the JSON names image, prediction and message; it offers only getters.
 */
package com.zenvonix.faceoff.liveness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PredictionResponse {

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("prediction")
    private int prediction;

    @Expose
    @SerializedName("message")
    private String message;

    public String getImage() {
        return image;
    }

    public String getMessage() { return message; }

    public int getPrediction() {
        return prediction;
    }
}
