/*
 * Success handler for a session request. It decodes the LivenessResponse with the session store's
 * key, parses the JSON as a DataResponse, stores its data in the session store, then tells the
 * activity the session is ready.
 */
package me.galnolix.vidvlivenesssdk;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import me.galnolix.vidvlivenesssdk.services.model.DataResponse;
import me.galnolix.vidvlivenesssdk.services.model.LivenessResponse;
import me.galnolix.vidvlivenesssdk.utils.ResponseDecoder;

class ResultConsumer implements Consumer<LivenessResponse> {
    final HostLivenessActivity activity;

    ResultConsumer(HostLivenessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(LivenessResponse livenessResponse) {
        String response = ResponseDecoder.decode(livenessResponse, activity.sessionStore.getDecodeKey());

        DataResponse result = new Gson().fromJson(response, DataResponse.class);
        // The data is saved before onSessionReady runs, so it is already in the store when that
        // call begins.
        activity.sessionStore.setData(result.getData());

        activity.onSessionReady();
    }
}
