/*
 * Provides one shared SignalHandler whose handle method does nothing, so a signal routed to it has
 * no effect.
 */
package app.check.model;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalGuard
        implements SignalHandler {

    public static final SignalGuard INSTANCE = new SignalGuard();


    private SignalGuard() {
    }

    @Override
    public void handle(Signal signal) {
    }
}
