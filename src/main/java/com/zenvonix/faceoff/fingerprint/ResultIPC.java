/*
 * A process-wide singleton that holds one FingerprintResponse at a time. setFingerprintResponse
 * replaces any earlier response and returns a fresh id, and getFingerprintResponse returns the
 * response only for that current id, otherwise null.
 */
package com.zenvonix.faceoff.fingerprint;

public class ResultIPC {
    private FingerprintResponse fingerprintResponse;
    private static ResultIPC instance;

    private int requestId;
    /**
     * Math.random() is in [0, 1), so the result lies in [1, 100000) and the cast gives 1 to 99999.
     */
    private int generateRequestId() {
        return (int) (Math.random() * 99999.0D + 1.0D);
    }

    public static synchronized ResultIPC getInstance() {
        if (instance == null) {
            instance = new ResultIPC();
        }

        return instance;
    }

    public FingerprintResponse getFingerprintResponse(int requestId) {
        if (requestId == this.requestId)
            return fingerprintResponse;

        return null;
    }

    public int setFingerprintResponse(FingerprintResponse responseBundle) {
        this.fingerprintResponse = responseBundle;
        this.requestId = generateRequestId();

        return this.requestId;
    }
}
