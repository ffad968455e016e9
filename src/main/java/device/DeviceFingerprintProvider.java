/*
 * Builds a device fingerprint string by joining the manufacturer, the model and the build
 * fingerprint with hyphens.
 */
package device;

import android.os.Build;

import identity.DeviceFingerprintSource;

public final class DeviceFingerprintProvider
        implements DeviceFingerprintSource {

    @Override
    public String getDeviceFingerprint() {

        return Build.MANUFACTURER + "-" +
                Build.MODEL + "-" +
                Build.FINGERPRINT;
    }
}
