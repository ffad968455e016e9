/*
 * Pairs a Configuration with a License; neither may be null.
 */
package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

@Keep
data class LivenessConfiguration(
    val configuartion: Configuration,
    val license: License
)
