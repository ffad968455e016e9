/*
 * Face placement outcomes; checkFaceInRect returns only IN_RECT or OUT_OF_RECT.
 */
package com.zenvonix.faceoff.liveness.g;

public enum FaceRectStatus {
    IN_RECT,
    OUT_OF_RECT,
    TOO_LARGE,
    TOO_SMALL
}
