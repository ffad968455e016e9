package com.fenvabex.mfl.face.pl;

import com.calnevia.live.core.model.PureLiveAbstractMedia;
import com.fenvabex.mfl.face.bestface.FaceFrame;

import java.util.List;

/**
 * Told by the face crop whether the captured face could be cropped.
 */
public interface FaceCaptureActionListener {
    void onFaceCaptureSuccess(List<PureLiveAbstractMedia> media, List<FaceFrame> faceFrames);

    void onCaptureFailed();
}
