package com.fenvabex.mfl.face.pl;

/**
 * Declares no methods, so implementing it requires no behaviour.
 */
public interface FaceCaptureActionListener {
}
