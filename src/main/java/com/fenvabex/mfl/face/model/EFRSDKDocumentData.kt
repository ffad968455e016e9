/*
 * Holds optional front and back document bitmaps, both defaulting to null.
 */
package com.fenvabex.mfl.face.model

import android.graphics.Bitmap

import androidx.annotation.Keep

@Keep
data class EFRSDKDocumentData(val documentFrontImage: Bitmap? = null, val documentBackImage: Bitmap? = null) {
    /**
     * Needs both sides; if either is missing, this returns false.
     */
    fun isValid(): Boolean {
        return documentFrontImage != null && documentBackImage != null
    }
}
