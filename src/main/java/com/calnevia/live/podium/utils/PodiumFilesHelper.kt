/*
 * Manages podium rule JSON files kept in one flat app-private directory. Each action's rule file
 * is read with any included rules resolved, and the bundled zip asset is extracted when the action
 * file or one of its includes is missing. Rule files can also be replaced from a base64 zip
 * carried in AB flags, but only when its version string is greater than the one in the local
 * version file. Output info comes from the private directory, or from the asset of the same name
 * when that file is absent or empty.
 */
package com.calnevia.live.podium.utils

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.core.model.PureLiveAction
import com.calnevia.live.customization.ABFlags
import com.calnevia.live.logging.PureLiveLogger
import com.calnevia.live.podium.entity.ActionRulesContainer
import com.calnevia.live.podium.entity.PodiumOutputInfo
import com.calnevia.live.podium.entity.Rule
import com.calnevia.live.utils.getGson
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

object PodiumFilesHelper {

    private const val INTERNAL_DIRECTORY_NAME = "podium_rules"

    private const val PODIUM_INFO_FILE_NAME = "podium.tflite.json"
    private const val VERSION_FILE_NAME = "version.json"

    private const val ASSET_PODIUM_RULES_FILE_NAME = "podium_rules.zip"

    /**
     * Captures the value of an "include" key, quoted or not, made of word characters, '+', '#' and
     * whitespace; for example "include": "base" names the file base.json.
     */
    private const val INCLUDE_RULE_PATTERN = """"include"\s?+:\s?+"?([\w+#\s]+)"?"""

    /**
     * Accepts only whole groups of four characters with an optional padded tail and no line
     * breaks, which suits the NO_WRAP decoding below.
     */
    private const val B64_PATTERN =
        "^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?\$"

    internal fun getActionRules(context: Context, action: PureLiveAction): ActionRulesContainer {
        return if (checkRules(context, action)) {
            return GsonBuilder()
                // A rule with an "include" field is replaced by the rule stored in the included file
                .registerTypeAdapter(Rule::class.java, JsonDeserializer<Rule> { element, _, _ ->
                    val include = element.asJsonObject.get("include")?.asString
                    // The included file is parsed with getGson(), not with this builder, so this
                    // adapter does not resolve its own include field.
                    val includeRule = include?.let {
                        getGson().fromJson(
                            File(getInternalDirectory(context), "${include}.json").readText(),
                            Rule::class.java
                        )
                    }
                    // Without an include, the element is deserialized as a normal rule.
                    includeRule ?: getGson().fromJson(element, Rule::class.java)
                })
                .create()
                .fromJson(
                    File(getInternalDirectory(context), "${action.rulesFileName}.json").readText(),
                    ActionRulesContainer::class.java
                )
        } else {
            // Rules are missing locally: extract the bundled ones and retry
            unzipRules(context, context.assets.open(ASSET_PODIUM_RULES_FILE_NAME).readBytes())
            // Retries once after extraction; a bundled archive that lacks the action file or an
            // included file leaves the rules missing, which is an error.
            if (!checkRules(context, action)) {
                throw IOException("No rules for ${action.rulesFileName} in $ASSET_PODIUM_RULES_FILE_NAME")
            }
            // This call repeats only once, because checkRules has just returned true.
            getActionRules(context, action)
        }
    }

    /**
     * Scans the raw text rather than parsed JSON, so any "include" key anywhere in the file must
     * have a matching file present.
     */
    private fun checkRules(context: Context, action: PureLiveAction): Boolean {
        val actionRules = File(getInternalDirectory(context), "${action.rulesFileName}.json")
        if (!actionRules.exists()) {
            return false
        }
        Regex(INCLUDE_RULE_PATTERN)
            .findAll(actionRules.readText())
            .map { it.groupValues[1] }
            .forEach {
                if (!File(getInternalDirectory(context), "$it.json").exists()) {
                    return false
                }
            }
        return true
    }

    @Throws(IOException::class)
    private fun unzipRules(context: Context, byteArray: ByteArray) {
        // Reads entries until nextEntry returns null, and readBytes consumes only the current
        // entry. Folder paths are dropped, so "rules/a.json" becomes a.json, and a later entry
        // with the same base name overwrites an earlier one.
        ZipInputStream(ByteArrayInputStream(byteArray))
            .use { zipStream ->
                generateSequence { zipStream.nextEntry }
                    .filter { it.name.endsWith("json") }
                    .forEach {
                        val outFileName = it.name.substringAfterLast("/")
                        val outFile = File(getInternalDirectory(context), outFileName)
                        FileOutputStream(outFile)
                            .use { out -> out.write(zipStream.readBytes()) }
                    }
            }
    }

    @Throws(IOException::class)
    internal fun getPodiumOutputInfo(context: Context): Map<String, PodiumOutputInfo> {
        // An empty local file counts as missing, so the asset is used instead.
        val file = File(getInternalDirectory(context), PODIUM_INFO_FILE_NAME)
            .takeIf { it.exists() && it.length() > 0L }
        val podiumInfoJson = file
            ?.let { FileInputStream(file).readBytes() }
            ?: context.assets.open(PODIUM_INFO_FILE_NAME).readBytes()
        val gson = Gson()
        // Each top-level key maps to its own PodiumOutputInfo.
        val jsonObject = gson.fromJson(String(podiumInfoJson), JsonObject::class.java)
        return jsonObject
            .keySet()
            .associateWith { key ->
                gson.fromJson(jsonObject[key], PodiumOutputInfo::class.java)
            }
    }

    /**
     * Returns null when the file is missing, the JSON is invalid or the "version" key is absent.
     */
    internal fun getRulesVersion(context: Context) = runCatching {
        File(getInternalDirectory(context), VERSION_FILE_NAME)
            .readText()
            .let { JsonParser.parseString(it).asJsonObject["version"].asString }
    }.getOrNull()

    internal fun unzipB64Rules(podiumRules: ABFlags.PodiumRules) = runCatching {
        // Versions are compared as strings, so "0012" > "0009" is true. "0000" is used when no
        // local version can be read.
        if (podiumRules.version > (getRulesVersion(CoreInternal.context) ?: "0000")) {
            PureLiveLogger.log("PureLiveLivenessSDK", "Updating podium rules from AB constants..")
            require(podiumRules.base64.matches(Regex(B64_PATTERN))) {
                "Field doesn't match a base64 format"
            }
            // Errors from the pattern check, decoding or extraction are caught by runCatching and
            // only logged below.
            unzipRules(CoreInternal.context, Base64.decode(podiumRules.base64, Base64.NO_WRAP))
        }
    }.onFailure {
        PureLiveLogger.log(
            "PureLiveLivenessSDK",
            "${it.message.orEmpty()}\n${it.stackTrace.joinToString("\n")}"
        )
    }

    /**
     * getDir creates the directory when it does not exist yet.
     */
    private fun getInternalDirectory(context: Context): File =
        context.getDir(INTERNAL_DIRECTORY_NAME, Context.MODE_PRIVATE)

}
