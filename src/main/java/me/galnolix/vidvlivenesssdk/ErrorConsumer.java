/*
 * RxJava error handler for the host activity. It maps any thrown error to a LivenessError through
 * ErrorMapper, stores that error's code and message on the activity, then finishes the activity
 * with them.
 */
package me.galnolix.vidvlivenesssdk;

import io.reactivex.functions.Consumer;
import me.galnolix.vidvlivenesssdk.services.network.ErrorMapper;
import me.galnolix.vidvlivenesssdk.services.model.LivenessError;

class ErrorConsumer implements Consumer<Throwable> {
    final HostLivenessActivity activity;

    ErrorConsumer(HostLivenessActivity owner) {
        this.activity = owner;
    }

    @Override
    public void accept(Throwable throwable) {
        LivenessError error = new ErrorMapper().map(throwable, activity);
        // The fields are set before finishWithError, so the activity's stored copies match what it
        // reports.
        activity.errorCode = error.getErrorCode();
        activity.errorMessage = error.getErrorMessage();
        activity.finishWithError(activity.errorCode, activity.errorMessage);
    }
}
