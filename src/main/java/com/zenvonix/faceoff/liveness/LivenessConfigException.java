/*
 * Checked error thrown by LivenessConfig.Builder.build when settings fail validation.
 */
package com.zenvonix.faceoff.liveness;

public class LivenessConfigException extends Exception {

    public LivenessConfigException(String message) {
        super(message);
    }
}
