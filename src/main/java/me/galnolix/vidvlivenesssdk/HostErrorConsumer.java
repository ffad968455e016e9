/*
 * RxJava error handler for HostLivenessActivity: ErrorMapper turns the Throwable into a
 * LivenessError, and its message and code are stored on the activity.
 */
package me.galnolix.vidvlivenesssdk;

import io.reactivex.functions.Consumer;

import me.galnolix.vidvlivenesssdk.services.model.LivenessError;
import me.galnolix.vidvlivenesssdk.services.network.ErrorMapper;

class HostErrorConsumer implements Consumer<Throwable> {
    final HostLivenessActivity activity;

    HostErrorConsumer(HostLivenessActivity activity) {
        this.activity = activity;
    }

    public void accept(Throwable e) {
        LivenessError error = new ErrorMapper().map(e, this.activity);
        // Both fields are set before the call, so access$32400 receives the same values the
        // activity keeps.
        this.activity.errorMessage = error.getErrorMessage();
        this.activity.errorCode = error.getErrorCode();
        HostLivenessActivity.access$32400(this.activity, this.activity.errorCode, this.activity.errorMessage);
    }
}
