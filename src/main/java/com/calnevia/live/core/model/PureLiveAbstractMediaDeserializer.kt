/*
 * Turns Gson JSON objects into one of three PureLiveAbstractMedia subtypes, choosing the subtype
 * by the object's "type" string. deserialize first requires a JSON object and then hands it to a
 * helper for that subtype. Each helper pulls its fields through the Gson context and throws
 * JsonParseException when a required field comes back null. The field names and type strings match
 * those written by PureLiveAbstractMediaSerializer, so the two classes must change together.
 */
package com.calnevia.live.core.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class PureLiveAbstractMediaDeserializer: JsonDeserializer<PureLiveAbstractMedia> {

    /**
     * Requires tag, videoPath and additionalTags, while bestShotPath, preferredMediaPath and hash
     * may be absent or JSON null and then become null.
     */
    private fun deserializeVideo(context: JsonDeserializationContext?, json: JsonObject): PureLiveAbstractMedia.PureLiveVideo {
        // With a null context the safe call yields null and this throw fires, so the later calls
        // can use context directly as non-null.
        val tag = context?.deserialize<PureLiveMediaTag>(json.get("tag"), PureLiveMediaTag::class.java)
            ?: throw JsonParseException("Cannot parse PureLiveVideo tag is required")
        val videoPath = context.deserialize<String>(json.get("videoPath"), String::class.java)
            ?: throw JsonParseException("Cannot parse PureLiveVideo videoPath is required")
        val bestShotPath = context.deserialize<String?>(json.get("bestShotPath"), String::class.java)
        val preferredMediaPath = context.deserialize<String?>(json.get("preferredMediaPath"), String::class.java)
        val hash = context.deserialize<String?>(json.get("hash"), String::class.java)
        // TypeToken.getParameterized builds the List<String> type that Gson needs for the generic
        // list; a missing key deserializes to null and takes the throw.
        val additionalTags = context.deserialize<List<String>>(json.get("additionalTags"), TypeToken.getParameterized(List::class.java, String::class.java).type)
            ?: throw JsonParseException("Cannot parse PureLiveVideo additionalTags is required")
        return PureLiveAbstractMedia.PureLiveVideo(
            tag = tag,
            videoPath = videoPath,
            bestShotPath = bestShotPath,
            preferredMediaPath = preferredMediaPath,
            additionalTags = additionalTags,
            hash = hash
        )
    }

    /**
     * Requires tag, photoPath and additionalTags and reads no other keys.
     */
    private fun deserializePhoto(context: JsonDeserializationContext?, json: JsonObject): PureLiveAbstractMedia.PureLiveDocumentPhoto {
        val tag = context?.deserialize<PureLiveMediaTag>(json.get("tag"), PureLiveMediaTag::class.java)
            ?: throw JsonParseException("Cannot parse PureLiveDocumentPhoto tag is required")
        val photoPath = context.deserialize<String>(json.get("photoPath"), String::class.java)
            ?: throw JsonParseException("Cannot parse PureLiveDocumentPhoto photoPath is required")
        val additionalTags = context.deserialize<List<String>>(json.get("additionalTags"), TypeToken.getParameterized(List::class.java, String::class.java).type)
            ?: throw JsonParseException("Cannot parse PureLiveDocumentPhoto additionalTags is required")

        return PureLiveAbstractMedia.PureLiveDocumentPhoto(
            tag = tag,
            photoPath = photoPath,
            additionalTags = additionalTags
        )
    }

    /**
     * Requires tag, archivePath and additionalTags, and hash is optional.
     */
    private fun deserializeShot(context: JsonDeserializationContext?, json: JsonObject): PureLiveAbstractMedia.PureLiveShotSet {
        val tag = context?.deserialize<PureLiveMediaTag>(json.get("tag"), PureLiveMediaTag::class.java)
            ?: throw JsonParseException("Cannot parse PureLiveShotSet tag is required")
        val archivePath = context.deserialize<String>(json.get("archivePath"), String::class.java)
            ?: throw JsonParseException("Cannot parse PureLiveShotSet archivePath is required")
        val additionalTags = context.deserialize<List<String>>(json.get("additionalTags"), TypeToken.getParameterized(List::class.java, String::class.java).type)
            ?: throw JsonParseException("Cannot parse PureLiveShotSet additionalTags is required")
        val hash = context.deserialize<String?>(json.get("hash"), String::class.java)
        return PureLiveAbstractMedia.PureLiveShotSet(
            tag = tag,
            archivePath = archivePath,
            additionalTags = additionalTags,
            hash = hash
        )
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PureLiveAbstractMedia {
        // Arrays, primitives, JSON null and a null element are all rejected before any field is
        // read.
        if (json !is JsonObject)
            throw JsonParseException("Cannot parse PureLiveAbstractMedia")
        // A missing "type" key makes get return null, and asString then throws a
        // NullPointerException; an unknown string such as "audio" reaches the else branch.
        return when(json.get("type").asString) {
            "video" -> deserializeVideo(context, json)
            "photo" -> deserializePhoto(context, json)
            "shot" -> deserializeShot(context, json)
            else -> throw JsonParseException("Cannot parse PureLiveAbstractMedia")
        }
    }
}
