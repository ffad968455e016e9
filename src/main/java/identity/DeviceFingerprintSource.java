package identity;

/**
 * Gives the fingerprint that identifies this device.
 */
public interface DeviceFingerprintSource {

    /**
     * Implementations choose the format; this interface fixes none.
     */
    String getDeviceFingerprint();
}
