/*
 * Outcome of one LivenessChallenge.process call; PENDING means not yet settled.
 */
package com.zenvonix.faceoff.liveness.g;

public enum ChallengeResult {
    SUCCESS,
    FAILED,
    PENDING
}
