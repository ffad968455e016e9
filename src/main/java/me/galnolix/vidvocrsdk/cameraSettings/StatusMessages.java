package me.galnolix.vidvocrsdk.cameraSettings;

import me.galnolix.vidvocrsdk.R;

/** The hint shown for a frame, with its text. */
public enum StatusMessages {
    HOLD_STILL(R.string.vidv_ocr_detecting_1),
    NO_DOCUMENT(R.string.vidv_ocr_no_card_front),
    INVALID_SHAPE(R.string.vidv_ocr_not_id),
    TOO_FAR(R.string.vidv_ocr_far_from_frame),
    ROTATED(R.string.vidv_ocr_id_is_tilted),
    OUT_OF_FRAME(R.string.vidv_ocr_out_of_frame),
    NO_TEXT(R.string.vidv_ocr_incorrect_document),
    TEXT_FOUND(R.string.vidv_ocr_detecting_2),
    DONE(R.string.vidv_ocr_detecting_4);

    /**
     * A string resource id that the capture screen passes to setText. A null message leaves the
     * shown hint unchanged.
     */
    public final int text;

    StatusMessages(int text) {
        this.text = text;
    }
}
