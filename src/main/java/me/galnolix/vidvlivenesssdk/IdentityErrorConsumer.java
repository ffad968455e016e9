/*
 * RxJava error handler that passes each Throwable, without mapping it, to
 * IdentityCheckFragment.access$54200 along with the fragment it was built with.
 */
package me.galnolix.vidvlivenesssdk;

import io.reactivex.functions.Consumer;

class IdentityErrorConsumer implements Consumer<Throwable> {
    final IdentityCheckFragment identityFragment;

    IdentityErrorConsumer(IdentityCheckFragment identityFragment) {
        this.identityFragment = identityFragment;
    }

    public void accept(Throwable throwable) {
        IdentityCheckFragment.access$54200(this.identityFragment, throwable);
    }
}
