/*
 * Wraps a list of JournalEntry records so that Gson serializes them under the "records" key.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.calnevia.live.logging.JournalEntry

@Keep
data class EventSessionsRequest(
        @SerializedName("records")
        val records : List<JournalEntry>
)
