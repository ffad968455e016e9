/*
 * Gson adapter that reads a single string and maps it to a UnionOperator; writing is left empty.
 */
package com.calnevia.live.podium.entity

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class UnionOperatorAdapter : TypeAdapter<UnionOperator>() {

    override fun write(out: JsonWriter?, value: UnionOperator?) {
        // not implemented
    }

    override fun read(reader: JsonReader?): UnionOperator? {
        val key = reader?.nextString()
        // An unknown key or a null reader gives null.
        return UnionOperator.values().find { it.key == key }
    }

}
