/*
 * Reads a JSON array of strings into PodiumCallback values, passing each string through
 * fetchNamedBracesValue with the name "callback" and keeping only results equal to a known key.
 */
package com.calnevia.live.podium.entity

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.calnevia.live.utils.fetchNamedBracesValue
import kotlin.sequences.generateSequence

class PodiumCallbacksAdapter : TypeAdapter<List<PodiumCallback>>() {
    override fun write(out: JsonWriter?, value: List<PodiumCallback>?) {}

    override fun read(reader: JsonReader): List<PodiumCallback> {
        return reader.run {
            beginArray()
            // The sequence stops when hasNext is false, and a string giving null or an unknown key
            // is silently dropped.
            generateSequence {
                if (hasNext()) nextString()
                else null
            }.mapNotNull { fetchNamedBracesValue("callback", it) }
                .mapNotNull { callback ->
                    PodiumCallback.values().firstOrNull { callback == it.key }
                }.toList().also {
                    // endArray runs only after toList has drained the lazy sequence.
                    endArray()
                }
        }
    }
}
