package com.fenvabex.mfl.face.pl;

/**
 * A face crop callback that knows the liveness fragment the crop reports to.
 */
public interface VideoPhotoLivenessCallback extends FaceCropCallback {
    VideoPhotoLivenessFragment getFragment();
}
