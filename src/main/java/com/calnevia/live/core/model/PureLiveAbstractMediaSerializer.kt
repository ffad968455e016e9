/*
 * Writes each PureLiveAbstractMedia subtype as a JSON object with a "type" discriminator followed
 * by its fields, the format that PureLiveAbstractMediaDeserializer reads back. serialize picks the
 * helper by subtype, and each helper serializes the field values through the Gson context.
 */
package com.calnevia.live.core.model

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PureLiveAbstractMediaSerializer: JsonSerializer<PureLiveAbstractMedia> {

    /**
     * Writes only the three keys that the deserializer requires for a photo.
     */
    private fun serializePhoto(context: JsonSerializationContext?, photo: PureLiveAbstractMedia.PureLiveDocumentPhoto): JsonElement {
        return JsonObject().apply {
            addProperty("type", "photo")
            // With a null context every value passed to add is null, which JsonObject stores as
            // JSON null, leaving only the type string meaningful.
            add("tag", context?.serialize(photo.tag))
            add("photoPath", context?.serialize(photo.photoPath))
            add("additionalTags", context?.serialize(photo.additionalTags))
        }
    }

    private fun serializeShot(context: JsonSerializationContext?, shot: PureLiveAbstractMedia.PureLiveShotSet): JsonElement {
        return JsonObject().apply {
            addProperty("type", "shot")
            add("tag", context?.serialize(shot.tag))
            add("archivePath", context?.serialize(shot.archivePath))
            add("additionalTags", context?.serialize(shot.additionalTags))
            // A null hash is written as an explicit JSON null, which the deserializer reads back
            // as null.
            add("hash", context?.serialize(shot.hash))
        }
    }

    private fun serializeVideo(context: JsonSerializationContext?, video: PureLiveAbstractMedia.PureLiveVideo): JsonElement {
        return JsonObject().apply {
            addProperty("type", "video")
            add("tag", context?.serialize(video.tag))
            add("videoPath", context?.serialize(video.videoPath))
            add("bestShotPath", context?.serialize(video.bestShotPath))
            add("preferredMediaPath", context?.serialize(video.preferredMediaPath))
            add("additionalTags", context?.serialize(video.additionalTags))
            add("hash", context?.serialize(video.hash))
        }
    }

    override fun serialize(
        src: PureLiveAbstractMedia?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // The when has no else branch, so adding a subtype will not compile until it gets a branch
        // here, and it then also needs a matching type string in the deserializer.
        return when(src) {
            is PureLiveAbstractMedia.PureLiveVideo -> serializeVideo(context, src)
            is PureLiveAbstractMedia.PureLiveDocumentPhoto -> serializePhoto(context, src)
            is PureLiveAbstractMedia.PureLiveShotSet -> serializeShot(context, src)
            // A null source becomes a bare JSON null rather than an object with a type key.
            null -> JsonNull.INSTANCE
        }
    }
}
