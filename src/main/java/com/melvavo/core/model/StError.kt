/*
 * Error record in which every field is nullable and defaults to null.
 */
package com.melvavo.core.model

import androidx.annotation.RestrictTo

/**
 * The constructor and the extraFields getter are restricted to the library group.
 */
data class StError @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) constructor(
    val type: String? = null,
    val message: String? = null,
    val code: String? = null,
    val param: String? = null,
    val declineCode: String? = null,
    val docUrl: String? = null,
    @get:RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    val extraFields: Map<String, String>? = null
)
