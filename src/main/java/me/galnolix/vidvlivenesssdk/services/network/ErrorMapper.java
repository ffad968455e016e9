package me.galnolix.vidvlivenesssdk.services.network;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import me.galnolix.vidvlivenesssdk.R;
import me.galnolix.vidvlivenesssdk.sdk.VIDVLivenessConstants;
import me.galnolix.vidvlivenesssdk.services.model.LivenessError;
import retrofit2.HttpException;

/** Reads a failed server call as a LivenessError: code by cause, the server's message where it sent one. */
public class ErrorMapper {
    public LivenessError map(Throwable throwable, Context context) {
        String generic = context.getString(R.string.vidv_liveness_generic_error);
        if (throwable instanceof HttpException) {
            HttpException http = (HttpException) throwable;
            // 401 and 403 both mean the token or bundle key was refused; any other status, 404 or
            // 500 alike, counts as a server error.
            int code = http.code() == 401 || http.code() == 403
                    ? VIDVLivenessConstants.VIDV_LIVENESS_ERROR_UNAUTHORIZED
                    : VIDVLivenessConstants.VIDV_LIVENESS_ERROR_SERVER_ERROR;
            return new LivenessError(code, serverMessage(http, generic));
        }
        // Timeouts and unreachable hosts arrive as IOException.
        if (throwable instanceof IOException) {
            return new LivenessError(VIDVLivenessConstants.VIDV_LIVENESS_ERROR_CONNECTION, generic);
        }
        return new LivenessError(VIDVLivenessConstants.VIDV_LIVENESS_ERROR_SERVER_ERROR, generic);
    }

    private static String serverMessage(HttpException http, String fallback) {
        try {
            // No error body, a body that is not JSON, or a message that is not a string all end in
            // the catch and give the generic text.
            JsonObject body = JsonParser.parseString(http.response().errorBody().string()).getAsJsonObject();
            return body.has("message") ? body.get("message").getAsString() : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }
}
