package me.galnolix.vidvlivenesssdk;

import io.reactivex.functions.Consumer;

import me.galnolix.vidvlivenesssdk.services.model.LivenessResponse2;

class HostResponseConsumer implements Consumer<LivenessResponse2> {
    final HostLivenessActivity activity;

    HostResponseConsumer(HostLivenessActivity activity) {
        this.activity = activity;
    }

    public void accept(LivenessResponse2 response) {
        HostLivenessActivity.access$34400(this.activity, response);
    }
}
