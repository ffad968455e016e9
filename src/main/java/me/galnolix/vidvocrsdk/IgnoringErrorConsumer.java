/*
 * RxJava error consumer that swallows each Throwable passed to it, so a stream's errors cause no
 * reaction.
 */
package me.galnolix.vidvocrsdk;

import io.reactivex.functions.Consumer;

class IgnoringErrorConsumer implements Consumer<Throwable> {
    final OCRHostActivity activity;

    IgnoringErrorConsumer(OCRHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable t) {
        // Errors are deliberately ignored.
    }
}
