/*
 * Pairs a feedback message with an optional ID number and document, both null by default.
 */
package com.fenvabex.mfl.face.model

internal data class LivenessResponseWrapper (

    val feedbackMessage: FeedbackMessage,
    val idNumber: String? = null,
    val document: String? = null

)
