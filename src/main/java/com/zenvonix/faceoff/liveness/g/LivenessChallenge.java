/*
 * Judges one liveness challenge across successive face detections: process is called per frame and
 * returns PENDING until the requested action is settled. Blink and smile read detector
 * probabilities and first latch a neutral state, so success needs a change between frames. Turn,
 * nod and mouth checks use distance ratios between ALL_POINTS contour points; turns and nod buffer
 * those ratios and, once a threshold is crossed, evaluateSamples judges the buffered series. The
 * latched flags live in the instance and are never reset.
 */
package com.zenvonix.faceoff.liveness.g;

import android.util.Log;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
import com.zenvonix.faceoff.liveness.common.FaceGeometry;

import java.util.ArrayList;
import java.util.List;

public class LivenessChallenge {

    private ChallengeType challengeType;
    private boolean mouthWasClosed = false;
    private boolean eyesWereOpen = false;
    private boolean wasNotSmiling = false;
    /**
     * Filled by the turn and nod checks; only the turn checks clear it, on a frontal face.
     */
    private List<Double> ratios;
    private int sampleCount;

    public LivenessChallenge(ChallengeType challengeType, int sampleCount) {
        this.challengeType = challengeType;
        this.ratios = new ArrayList<>();
        this.sampleCount = sampleCount;
    }

    /**
     * Fails only when a sample rises above its predecessor by 0.5 or more; e.g. 1.0 then 1.4
     * passes, 1.0 then 1.6 fails; zero or one sample succeeds.
     */
    private ChallengeResult evaluateSamples() {
        for (int i = 1; i < ratios.size(); i++) {
            if (!(ratios.get(i) <= ratios.get(i - 1)) && !(Math.abs(ratios.get(i) - ratios.get(i - 1)) < 0.5)) {
                return ChallengeResult.FAILED;
            }
        }

        return ChallengeResult.SUCCESS;
    }

    private ChallengeResult checkMouth(double ratio) {
        // process sets mouthWasClosed before this call, but one distance cannot be both under 3
        // and over 18, so success needs a later frame.
        if (mouthWasClosed && ratio > 18) {
            return ChallengeResult.SUCCESS;
        }

        return ChallengeResult.PENDING;
    }

    private ChallengeResult processLeftTurn(double ratio, FirebaseVisionFace face) {
        // Example: distances of 20 and 100 give 0.2, ending the turn; a frontal face discards the
        // samples so the series restarts.
        if(ratio < 0.3) {
            Log.i("Orvel", String.valueOf(ratios.size()));
            return evaluateSamples();
        } else if (FaceGeometry.isFaceFrontal(face)) {
            ratios.clear();
        }
        else {
            ratios.add(ratio);
        }
        return ChallengeResult.PENDING;
    }

    private ChallengeResult checkSmile(float smilingProbability) {
        if (!wasNotSmiling) {
            // Latches on a frame at or below 0.9; success then needs a later frame above 0.9.
            wasNotSmiling = smilingProbability <= 0.9;
        }

        if (wasNotSmiling && smilingProbability > 0.9) {
            return ChallengeResult.SUCCESS;
        }

        return ChallengeResult.PENDING;
    }

    private ChallengeResult checkBlink(float leftEyeOpenProbability, float rightEyeOpenProbability) {
        if (!eyesWereOpen) {
            // Both eyes must be at least 0.9 open in one frame to latch, then both below 0.9 in a
            // later frame.
            eyesWereOpen = leftEyeOpenProbability >= 0.9 && rightEyeOpenProbability >= 0.9;
        }

        if (eyesWereOpen && leftEyeOpenProbability < 0.9 && rightEyeOpenProbability < 0.9) {
            return ChallengeResult.SUCCESS;
        }

        return ChallengeResult.PENDING;
    }

    private ChallengeResult processNod(double ratio) {
        // Ratios inside [0.4, 1.5] are recorded; the first outside, e.g. 0.35, ends the nod and
        // judges the series.
        if (ratio < 0.4 || ratio > 1.5) {
            return evaluateSamples();
        }

        ratios.add(ratio);

        return ChallengeResult.PENDING;
    }

    private ChallengeResult processRightTurn(double ratio, FirebaseVisionFace face) {
        // The ratio is the inverse of the left-turn one, so the same 0.3 threshold detects the
        // opposite direction.
        if(ratio < 0.3) {
            Log.i("Orvel", String.valueOf(ratios.size()));
            return evaluateSamples();
        } else if (FaceGeometry.isFaceFrontal(face)) {
            ratios.clear();
        } else {
            ratios.add(ratio);
        }

        return ChallengeResult.PENDING;
    }

    public ChallengeResult process(FirebaseVisionFace visionFaces) {

        // Blink and smile need only classification probabilities, so they return before the
        // contour is read.
        if (challengeType == ChallengeType.BLINK || challengeType == ChallengeType.SMILE) {
            switch (challengeType) {
                case BLINK: return checkBlink(visionFaces.getLeftEyeOpenProbability(), visionFaces.getRightEyeOpenProbability());
                case SMILE: return checkSmile(visionFaces.getSmilingProbability());
                default:
                    throw new RuntimeException("The logic for ChallengeType '" + challengeType.name() + "'" +
                            " is not implemented");
            }
        }
            List<FirebaseVisionPoint> faceContour = visionFaces.getContour(FirebaseVisionFaceContour.ALL_POINTS).getPoints();

        // Checked on every contour-based call; once true it stays true for this instance.
        if ((!mouthWasClosed) && (FaceGeometry.distance(faceContour.get(103), faceContour.get(112)) < 3)) {
            mouthWasClosed = true;
        }

        switch (challengeType) {
            case LEFT:
                return processLeftTurn(FaceGeometry.distance(faceContour.get(127), faceContour.get(9)) /
                        FaceGeometry.distance(faceContour.get(127), faceContour.get(27)), visionFaces);
            case RIGHT:
                return processRightTurn(FaceGeometry.distance(faceContour.get(127), faceContour.get(27)) /
                        FaceGeometry.distance(faceContour.get(127), faceContour.get(9)), visionFaces);
            case NOD:
                return processNod(FaceGeometry.distance(faceContour.get(127), faceContour.get(126)) /
                        FaceGeometry.distance(faceContour.get(127), faceContour.get(18)));
            case MOUTH:
                return checkMouth(FaceGeometry.distance(faceContour.get(103), faceContour.get(112)));
            default:
                throw new RuntimeException("The logic for ChallengeType '" + challengeType.name() + "'" +
                        " is not implemented");
        }
    }
}
