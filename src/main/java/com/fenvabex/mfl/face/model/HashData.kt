/*
 * Wraps one image string, used as the hashData part of a liveness response.
 */
package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

@Keep
data class HashData(
    val image: String
)
