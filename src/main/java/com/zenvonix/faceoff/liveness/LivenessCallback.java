/*
 * Receives liveness results as status codes, response objects or text messages.
 */
package com.zenvonix.faceoff.liveness;

public interface LivenessCallback {
    void onStatusCode(int statusCode);
    void onResponse(LivenessResponse livenessResponse);
    void onMessage(String message);
}
