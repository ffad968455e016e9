/*
 * Actions a LivenessChallenge can require; process dispatches on all six.
 */
package com.zenvonix.faceoff.liveness.g;

public enum ChallengeType {
    RIGHT,
    LEFT,
    NOD,
    MOUTH,
    BLINK,
    SMILE
}
