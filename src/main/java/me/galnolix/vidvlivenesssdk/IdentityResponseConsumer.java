/*
 * Routes Retrofit responses for IdentityCheckFragment into a success path or a failure path by
 * HTTP status code.
 */
package me.galnolix.vidvlivenesssdk;

import io.reactivex.functions.Consumer;

import retrofit2.Response;

import me.galnolix.vidvlivenesssdk.services.model.LivenessResponse;

class IdentityResponseConsumer implements Consumer<Response<LivenessResponse>> {
    final IdentityCheckFragment fragment;

    IdentityResponseConsumer(IdentityCheckFragment fragment) {
        this.fragment = fragment;
    }

    public void accept(Response<LivenessResponse> livenessResponse2Response) {
        // Only an exact 200 takes the first path. Other 2xx codes such as 201 or 204 go to
        // access$54300 along with 4xx and 5xx.
        if (livenessResponse2Response.code() == 200) {
            IdentityCheckFragment.access$51300(this.fragment, livenessResponse2Response);
        } else {
            IdentityCheckFragment.access$54300(this.fragment, livenessResponse2Response);
        }
    }
}
