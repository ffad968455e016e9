package me.galnolix.vidvlivenesssdk;

import com.google.mlkit.vision.face.Face;
import com.huawei.hms.mlsdk.face.MLFace;

/**
 * A wrapper class for face data from either Huawei's ML Kit or Google's ML Kit.
 *
 * This class provides a unified interface to access face data such as eye openness,
 * smile probability, tracking ID, and head yaw angle, regardless of which ML Kit
 * is being used.
 *
 */
public class FaceWrapper {
    private MLFace huaweiFace;
    private Face mlKitFace;

    /**
     * Constructs a new FaceWrapper instance with a Huawei MLFace.
     *
     * @param huaweiFace The Huawei MLFace object containing face data.
     */
    public FaceWrapper(MLFace huaweiFace) {
        this.huaweiFace = huaweiFace;
    }

    /**
     * Constructs a new FaceWrapper instance with a Google ML Kit Face.
     *
     * @param mlKitFace The Google ML Kit Face object containing face data.
     */
    public FaceWrapper(Face mlKitFace) {
        this.mlKitFace = mlKitFace;
    }

    /**
     * Gets the probability of the right eye being open.
     *
     * @return The probability of the right eye being open, or null if not available.
     */
    public Float getRightEyeOpenness() {
        if (mlKitFace != null) {
            return mlKitFace.getRightEyeOpenProbability();
        } else {
            return huaweiFace.opennessOfRightEye();
        }
    }

    /**
     * Gets the probability of the left eye being open.
     *
     * @return The probability of the left eye being open, or null if not available.
     */
    public Float getLeftEyeOpenness() {
        if (mlKitFace != null) {
            return mlKitFace.getLeftEyeOpenProbability();
        } else {
            return huaweiFace.opennessOfLeftEye();
        }
    }

    /**
     * Gets the probability of the face smiling.
     *
     * @return The probability of the face smiling, or null if not available.
     */
    public Float getSmileProbability() {
        if (mlKitFace != null) {
            return mlKitFace.getSmilingProbability();
        } else {
            return huaweiFace.possibilityOfSmiling();
        }
    }

    /**
     * Gets the tracking ID of the face.
     *
     * @return The tracking ID of the face, or null if not available.
     */
    public Integer getTrackingId() {
        if (mlKitFace != null) {
            return mlKitFace.getTrackingId();
        } else {
            return huaweiFace.getTracingIdentity();
        }
    }

    /**
     * Gets the yaw angle of the face.
     *
     * @return The yaw angle of the face, in degrees.
     */
    public float getHeadYawAngle() {
        if (mlKitFace != null) {
            return mlKitFace.getHeadEulerAngleY();
        } else {
            return huaweiFace.getRotationAngleY();
        }
    }

    // Decodes a string whose characters were XOR-encoded with alternating keys, starting from the end.
    public static String decodeString(Object obj) {
        String encoded = (String) obj;
        int length = encoded.length();
        char[] decodedChars = new char[length];

        for (int i = length - 1; i >= 0; i--) {
            decodedChars[i] = (char) (encoded.charAt(i) ^ 0x32);
            if (--i >= 0) {
                decodedChars[i] = (char) (encoded.charAt(i) ^ 0x22);
            } else {
                break;
            }
        }

        return new String(decodedChars);
    }
}
