package app.polling.loop;

import app.check.geo.LocationHelper;
import app.check.core.SecurityCheckCollector;
import app.check.model.AppCheckConfig;

import android.content.Context;

import com.melvavo.appcheck.appAttestation.MelvaVoSecurityCheck$Companion;

import kotlinx.coroutines.Job;

public final class AttestationChecker {
    public static volatile AttestationChecker instance;
    public static final MelvaVoSecurityCheck$Companion companion = new MelvaVoSecurityCheck$Companion(null);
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
}
