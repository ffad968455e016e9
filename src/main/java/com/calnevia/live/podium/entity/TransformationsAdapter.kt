/*
 * Gson adapter that reads a JSON array of string keys into Transformation constants; writing is
 * left empty.
 */
package com.calnevia.live.podium.entity

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.sequences.mapNotNull
import kotlin.sequences.generateSequence
import kotlin.sequences.toList

class TransformationsAdapter : TypeAdapter<List<Transformation>>() {

    override fun write(out: JsonWriter?, value: List<Transformation>?) {
        // not implemented
    }

    override fun read(reader: JsonReader): List<Transformation> {
        reader.beginArray()
        // Pulls strings lazily until the array ends, and keys with no matching constant are
        // dropped, so ["abs", "x"] yields [ABS].
        val result = generateSequence {
            if (reader.hasNext()) {
                reader.nextString()
            } else {
                null
            }
        }.mapNotNull { key ->
            Transformation.values().find { it.key == key }
        }.toList()
        reader.endArray()
        return result
    }

}
