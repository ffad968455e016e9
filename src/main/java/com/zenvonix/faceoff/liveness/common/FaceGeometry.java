/*
 * Static geometry helpers over a FirebaseVisionFace's ALL_POINTS contour, all built on distance,
 * the Euclidean length between two points. checkFaceInRect tests whether chosen contour points,
 * plus one point shifted by its distance to the first nose-bridge point, fall inside a square
 * centered on the preview frame. isFaceFrontal compares distances from contour point 127 to pairs
 * of other points against two limits; LivenessChallenge uses it to discard turn samples.
 */
package com.zenvonix.faceoff.liveness.common;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
import com.zenvonix.faceoff.liveness.g.FaceRectStatus;

import java.util.List;

public class FaceGeometry {
    /**
     * Both limits use the contour's coordinate units and, being static, are shared by every
     * caller.
     */
    private static int symmetryLimit = 120;

    private static int noseLimit = 120;

    public static double distance(FirebaseVisionPoint p1, FirebaseVisionPoint p2) {
        double d = Math.sqrt((p2.getY() - p1.getY()) * (p2.getY() - p1.getY()) + (p2.getX() - p1.getX()) * (p2.getX() - p1.getX()));
        return Math.abs(d);
    }

    public static FaceRectStatus checkFaceInRect(FirebaseVisionFace face, PreviewFrame previewFrame) {
        List<FirebaseVisionPoint> faceContour = face.getContour(FirebaseVisionFaceContour.ALL_POINTS).getPoints();
        List<FirebaseVisionPoint> noseTip = face.getContour(FirebaseVisionFaceContour.NOSE_BRIDGE).getPoints();

        // Centered square whose half side is the half width minus 8% of the width
        double side = previewFrame.getSize().getWidth() / 2 - previewFrame.getSize().getWidth() * 8/100;
        // Example with a 1000 by 1600 frame: side is 500 - 80 = 420, so X must lie in (80, 920)
        // and Y in (380, 1220); for Y, upperY is the larger bound and bottomY the smaller.
        double upperX = previewFrame.getSize().getWidth() / 2 - side;
        double bottomX = previewFrame.getSize().getWidth() / 2 + side;
        double upperY = previewFrame.getSize().getHeight() / 2 + side;
        double bottomY = previewFrame.getSize().getHeight() / 2 - side;

        // The contour must hold at least 30 points, or get throws IndexOutOfBoundsException.
        FirebaseVisionPoint bottom = faceContour.get(29);
        FirebaseVisionPoint top = faceContour.get(7);
        FirebaseVisionPoint topAbs = faceContour.get(0);
        FirebaseVisionPoint noseTipPoint = noseTip.get(0);
        double heightDistance = distance(topAbs, noseTipPoint);
        FirebaseVisionPoint bottomAbs = faceContour.get(18);

        // Moves topAbs toward smaller Y by its distance to the nose-bridge start, so the shifted
        // point must also stay inside the square.
        boolean topAboveUpperY = topAbs.getY() - heightDistance > bottomY &&  topAbs.getY() - heightDistance < upperY;
        boolean bottomBelowBottomY = bottom.getY() > bottomY &&  bottom.getY() < upperY;
        boolean topWithinY = top.getY() > bottomY && top.getY() < upperY;
        boolean bottomAbsWithinY = bottomAbs.getY() > bottomY && bottomAbs.getY() < upperY;
        boolean leftToUpperX = bottom.getX() > upperX && bottom.getX() < bottomX;
        boolean rightToBottomX = top.getX() > upperX && top.getX() < bottomX;

        boolean leftFaceRight = topAbs.getX() > upperX && topAbs.getX() < bottomX;
        boolean bottomFaceRight = bottomAbs.getX() > upperX && bottomAbs.getX() < bottomX;

        // All eight range checks must hold at once.
        if (bottomBelowBottomY && leftToUpperX && topWithinY && rightToBottomX && topAboveUpperY && leftFaceRight
                && bottomAbsWithinY && bottomFaceRight) return FaceRectStatus.IN_RECT;
        return FaceRectStatus.OUT_OF_RECT;
    }

    public static boolean isFaceFrontal(FirebaseVisionFace face) {
        List<FirebaseVisionPoint> faceContour = face.getContour(FirebaseVisionFaceContour.ALL_POINTS).getPoints();

        double s1 = distance(faceContour.get(127), faceContour.get(126));
        double s2 = distance(faceContour.get(127), faceContour.get(18));

        double s3 = distance(faceContour.get(127), faceContour.get(27));
        double s4 = distance(faceContour.get(127), faceContour.get(26));

        double s5 = distance(faceContour.get(127), faceContour.get(9));
        double s6 = distance(faceContour.get(127), faceContour.get(10));

        // Frontal needs the two nose distances within noseLimit and at least one side pair within
        // symmetryLimit; e.g. s1 = 200 and s2 = 250 differ by 50, under 120.
        boolean nosePass = Math.abs(s1 - s2) < noseLimit;
        boolean leftPass = Math.abs(s4 - s6) < symmetryLimit;
        boolean rightPass = Math.abs(s3 - s5) < symmetryLimit;

        return nosePass && (leftPass || rightPass);
    }
}
