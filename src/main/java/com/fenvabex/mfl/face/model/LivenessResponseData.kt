/*
 * Models a liveness response with request id, result, hash and hash data, plus an optional
 * document and tsKey.
 */
package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

import com.google.gson.internal.LinkedTreeMap

/**
 * Gson's LinkedTreeMap keeps the document's entries in insertion order, with untyped values.
 */
@Keep
data class LivenessResponseData(
    val hash: String,
    val hashData: HashData,
    val requestId: String,
    val result: Result,
    val document: LinkedTreeMap<String,Any>?,
    val tsKey: String?
)
