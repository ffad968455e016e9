/*
 * Holds one license record parsed from JSON by Gson, with each property tied to a JSON key by its
 * @SerializedName. Gson sets the fields by reflection, so the annotation values, not the Kotlin
 * property names, must match the incoming JSON.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OnlineLicensePayload(
    @SerializedName("iat") val iat: Long,
    @SerializedName("fp") val fp: String,
    @SerializedName("fms") val fms: String,
    @SerializedName("key") val key: String,
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String,
    @SerializedName("email") val email: String,
    @SerializedName("company") val company: String,
    @SerializedName("on") val on: String,
    @SerializedName("oa") val oa: String,
    @SerializedName("os") val os: String,
    @SerializedName("aa") val aa: Long,
    @SerializedName("ta") val ta: Long,
    @SerializedName("ld") val ld: Long,
    @SerializedName("ls") val ls: String,
    @SerializedName("suspended") val suspended: Boolean,
    @SerializedName("dcv") val dcv: Boolean,

    @SerializedName("pmd") val pmd: String,
    @SerializedName("lmd") val lmd: String,
    @SerializedName("lma") val lma: String?,
    @SerializedName("umd") val umd: String,
    @SerializedName("amd") val amd: String,
    @SerializedName("ama") val ama: String,

    @SerializedName("mp") val mp: String,
    @SerializedName("ssi") val ssi: Long,
    @SerializedName("aco") val aco: Long,
    @SerializedName("token_usage") val token_usage: String,
    @SerializedName("fc") val fc: Long,
    @SerializedName("orv") val orv: Long,
    @SerializedName("offline") val offline: Boolean,
    @SerializedName("accountid") val accountid: String,
    @SerializedName("pid") val pid: String,
    @SerializedName("lid") val lid: String,
    @SerializedName("aid") val aid: String,
    @SerializedName("lcat") val lcat: Long,
    @SerializedName("eat") val eat: Long,
    @SerializedName("leat") val leat: Long,
    @SerializedName("laat") val laat: Long,
    @SerializedName("ssgpeat") val ssgpeat: Long,

    @SerializedName("marv") val marv: String,
    @SerializedName("pvff") val pvff: String,
    @SerializedName("pvn") val pvn: String,
    @SerializedName("pvdn") val pvdn: String
)
