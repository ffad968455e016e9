/*
 * Success handler for the start request. It decodes the response with the session store's key,
 * parses it as a LivenessStartResponse, and replaces the host container with a new
 * IdentityCheckFragment whose arguments carry one int derived from the response.
 */
package me.galnolix.vidvlivenesssdk;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import me.galnolix.vidvlivenesssdk.services.model.LivenessResponse;
import me.galnolix.vidvlivenesssdk.services.model.LivenessStartResponse;
import me.galnolix.vidvlivenesssdk.utils.ResponseDecoder;

class StartFragmentConsumer implements Consumer<LivenessResponse> {
    final HostLivenessActivity activity;

    StartFragmentConsumer(HostLivenessActivity owner) {
        this.activity = owner;
    }

    @Override
    public void accept(LivenessResponse livenessResponse) {
        String response = ResponseDecoder.decode(livenessResponse, activity.sessionStore.getDecodeKey());

        LivenessStartResponse result = new Gson().fromJson(response, LivenessStartResponse.class);
        Bundle bundle = new Bundle();
        // The stored int is the response value plus one, so a value of 2 is passed on as 3.
        bundle.putInt(FaceWrapper.decodeString(""), result.getValue() + 1);
        Fragment liveness = new IdentityCheckFragment();
        liveness.setArguments(bundle);

        // commit() schedules the replacement to run later rather than performing it immediately.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.vidv_liveness_host_container, liveness).commit();
    }
}
