/*
 * Scans the SDK's available liveness checks in order and returns the first whose numeric code
 * equals the given one, or null when none matches; for example, asking for code 5 with no such
 * check gives null.
 */
package com.quadevia;

import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.liveness.LivenessCheckDescriptor;

public class Util {

    public static LivenessCheckDescriptor getLivenessCheckByCode(int code) {
        LivenessCheckDescriptor[] livenessCheckDescriptors = SDK.getInstance().liveness.getAvailableLivenessChecks();
        for (LivenessCheckDescriptor livenessCheckDescriptor : livenessCheckDescriptors) {
            if (livenessCheckDescriptor.getCode().getValue() == code) {
                return livenessCheckDescriptor;
            }
        }
        return null;
    }
}
