package com.drateria.sdk.model.biometrics.engine.processing.matching;

import com.drateria.sdk.model.biometrics.persistence.ITemplatesProvider;
import com.drateria.sdk.model.domain.BiometricsResult;

import java.io.IOException;

/**
 * The Local biometric matcher implements the mechanism to match the subject probe
 * biometrics (aka impostor) w/ those obtained in an enrollment template.
 * The matching is a synchronous operation.
 */
public abstract class LocalBiometricMatcher implements IBiometricMatcher, ITemplatesProvider {

    private ITemplatesProvider mTemplatesProvider = null;

    public LocalBiometricMatcher() {
    }

    /**
     * Match the probe biometrics against the enrolled template.
     * @param probeBiometricsResult - The result of a biometric processing
     * @return <tt>true</tt> is match, <tt>false</tt> - otherwise
     */
    @Override
    public boolean matchBiometrics(BiometricsResult<?> probeBiometricsResult) {
        try {
            // With no provider set, provideTemplates returns null and that null is passed on to
            // the abstract overload, so implementations must accept a null template array. Only
            // IOException is mapped to a non-match; unchecked exceptions propagate.
            return matchBiometrics(provideTemplates(), probeBiometricsResult);
        } catch (IOException e) {
            // failed to obtain
            return false;
        }
    }

    @Override
    public byte[][] provideTemplates() throws IOException {
        // The matcher is itself a templates provider and only delegates. Without a delegate it
        // reports no templates as null, not as an empty array.
        if(mTemplatesProvider != null)
            return mTemplatesProvider.provideTemplates();
        else {
            return null;
        }
    }

    /**
     * Can be called after construction to swap the source; the next matchBiometrics call reads
     * from the new provider.
     */
    public void setTemplatedProvider(ITemplatesProvider templateProvider) {
        mTemplatesProvider = templateProvider;
    }

    public LocalBiometricMatcher(ITemplatesProvider templatesProvider) {
        mTemplatesProvider = templatesProvider;
    }

    /**
     * Implement this in order to match probe biometrics against the stored during enroll or otherwise
     * @param enrolledTemplates - Previously retrieved from the storage templates which survived enrollment procedure
     * @param probeBiometricsResult - The new biometrics data in its raw form
     *
     * @return <tt>true</tt> if the data matches the template, <tt>false</tt> - otherwise.
     */
    public abstract boolean matchBiometrics(byte[][] enrolledTemplates, BiometricsResult<?> probeBiometricsResult);
}
