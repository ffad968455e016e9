/*
 * RxJava success handler that passes each LivenessResponse unchanged to
 * HostLivenessActivity.access$34400. It keeps no state beyond the activity reference.
 */
package me.galnolix.vidvlivenesssdk;

import io.reactivex.functions.Consumer;

import me.galnolix.vidvlivenesssdk.services.model.LivenessResponse;

class HostResponseConsumer implements Consumer<LivenessResponse> {
    final HostLivenessActivity activity;

    HostResponseConsumer(HostLivenessActivity activity) {
        this.activity = activity;
    }

    public void accept(LivenessResponse response) {
        HostLivenessActivity.access$34400(this.activity, response);
    }
}
