/*
 * Gson model for a rules document that maps version strings, an action name, callback names,
 * stages and capture values from snake_case JSON keys.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

@Keep
internal data class ActionRulesContainer(
    @SerializedName("podium_version")
    val podiumVersion: String,
    @SerializedName("rules_version")
    val rulesVersion: String,
    @SerializedName("action")
    val action: String,
    @SerializedName("constants")
    val constants: JsonArray,
    @SerializedName("callbacks")
    val callbacks: List<String>,
    @SerializedName("stages")
    val stages: StageContainer,
    @SerializedName("capture")
    val captureValues: List<CaptureValue>,
)
