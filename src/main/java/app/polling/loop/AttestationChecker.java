package app.polling.loop;

import app.check.geo.LocationHelper;
import app.check.core.SecurityCheckCollector;
import app.check.model.AppCheckConfig;
import app.location.callback.LocationCallbackWrapper;

import android.content.Context;

import com.melvavo.appcheck.appAttestation.MelvaVoSecurityCheck;

import com.melvavo.appcheck.securityutils.model.SecureCheckResult;

import java.util.List;

import kotlinx.coroutines.Job;

public final class AttestationChecker {
    public static volatile AttestationChecker instance;
    public static final MelvaVoSecurityCheck.Companion companion = MelvaVoSecurityCheck.Companion;
    public final SecurityCheckCollector configHolder;
    public final LocationHelper tokenChecker;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public Job job;

    /**
     * Both helpers are built from the same context and config, in this order.
     */
    public AttestationChecker(Context context, AppCheckConfig config) {
        configHolder = new SecurityCheckCollector(context, config);
        tokenChecker = new LocationHelper(context, config);
    }

    /**
     * Runs every check the config enables and answers the threats found.
     */
    public List<SecureCheckResult> securityResults() {
        return configHolder.collectThreats();
    }

    /**
     * Starts the location check; the callback receives the location data or the reason it failed.
     */
    public void runLocationSecurityCheck(LocationCallbackWrapper callback) {
        job = tokenChecker.fetchLocation(callback);
    }
}
