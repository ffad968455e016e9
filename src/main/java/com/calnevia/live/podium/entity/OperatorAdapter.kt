/*
 * Gson adapter that reads one JSON string and returns the Operator whose key matches it exactly;
 * any unmatched symbol, such as "=>", yields null.
 */
package com.calnevia.live.podium.entity

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class OperatorAdapter : TypeAdapter<Operator>() {
    override fun write(out: JsonWriter?, value: Operator?) {
    }

    override fun read(reader: JsonReader?): Operator? {
        val op = reader?.nextString()
        return Operator.values().firstOrNull { it.key == op }
    }
}
