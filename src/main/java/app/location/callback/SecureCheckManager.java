package app.location.callback;

import android.app.Application;
import android.content.Context;

import com.melvavo.appcheck.SecureCheckSdk;

import app.check.model.AppCheckConfig;
import app.polling.loop.AttestationChecker;
import app.window.secure.ScreenSecurityInstaller;

/// Sets up the security check components from the builder's context and config.
public final class SecureCheckManager {
    public static final SecureCheckSdk.Companion companion = SecureCheckSdk.Companion;

    public AttestationChecker manager;
    public ScreenSecurityInstaller appAttestation;

    public volatile static SecureCheckManager instance;

    public SecureCheckManager(SecureCheckSdk.Builder builder) {
        Context builderContext = builder.getContext();
        Context context;
        // A null builder context leaves context null, which ends in the same missing-context
        // exception below.
        if (builderContext != null) {
            context = builderContext.getApplicationContext();
        } else {
            context = null;
        }
        // Context is checked before config, so when both are absent the context error is the one
        // thrown.
        if (context == null) {
            throw new IllegalArgumentException("Application context missing");
        }

        AppCheckConfig config = builder.getGenericConfig();

        if (config != null) {
            this.manager = AttestationChecker.companion.getInstance(context, config);
            // The cast relies on getApplicationContext() returning the Application instance; any
            // other Context type would throw ClassCastException.
            this.appAttestation = new ScreenSecurityInstaller((Application) context, config);
        } else {
            throw new IllegalArgumentException("Secure Check config missing");
        }
    }
}
