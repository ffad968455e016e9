/*
 * RxJava error handler that maps a Throwable to a LivenessError with ErrorMapper, records its
 * message and code on HostLivenessActivity, then reports them.
 */
package me.galnolix.vidvlivenesssdk;

import io.reactivex.functions.Consumer;

import me.galnolix.vidvlivenesssdk.services.model.LivenessError;
import me.galnolix.vidvlivenesssdk.services.network.ErrorMapper;

class HostThrowableConsumer implements Consumer<Throwable> {
    final HostLivenessActivity activity;

    HostThrowableConsumer(HostLivenessActivity activity) {
        this.activity = activity;
    }

    public void accept(Throwable throwable) {
        LivenessError error = new ErrorMapper().map(throwable, this.activity);
        // The activity fields are written first, so the values passed to access$32400 and those
        // kept on the activity stay equal.
        this.activity.errorMessage = error.getErrorMessage();
        this.activity.errorCode = error.getErrorCode();
        HostLivenessActivity.access$32400(this.activity, this.activity.errorCode, this.activity.errorMessage);
    }
}
