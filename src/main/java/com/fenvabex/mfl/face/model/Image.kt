/*
 * Records one image by file name, source set and whether it passed.
 */
package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

@Keep
data class Image(
    val fileName: String,
    val passed: Boolean,
    val sourceSet: String
)
