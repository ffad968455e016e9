package com.drateria.sdk.internal.licensing.domain.persistence.model;

/**
 * A stored biometric licence with its usage counts since the last report.
 */
public class BiometricLicense {
    public final String name;
    public final String signedLicense;
    public final long reportingThreshold;
    /**
     * The three counts cover usage since lastReportTimestamp. The fields are final, so a changed
     * count means a new instance.
     */
    public final long enrollCount;
    public final long matchCount;
    public final long exportCount;
    public final long lastReportTimestamp;

    public BiometricLicense(String name, String signedLicense, long reportingThreshold, long enrollCount,
                            long matchCount, long exportCount, long lastReportTimestamp) {
        this.name = name;
        this.signedLicense = signedLicense;
        this.reportingThreshold = reportingThreshold;
        this.enrollCount = enrollCount;
        this.matchCount = matchCount;
        this.exportCount = exportCount;
        this.lastReportTimestamp = lastReportTimestamp;
    }
}
