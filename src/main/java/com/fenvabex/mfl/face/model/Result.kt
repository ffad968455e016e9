/*
 * Holds a mutable list of images; callers can add or remove entries in place.
 */
package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

/**
 * Keeps this class from being stripped or renamed when the app's code is shrunk.
 */
@Keep
data class Result(

    val images : MutableList<Image>

)
