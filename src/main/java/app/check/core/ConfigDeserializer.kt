/*
 * Builds the check configuration from a JSON object by copying twelve boolean keys onto
 * AppCheckConfig.INSTANCE and returning that same object, so `typeOfT` and `context` play no part
 * in the result.
 */
package app.check.core

import app.check.model.AppCheckConfig
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ConfigDeserializer : JsonDeserializer<Any> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Any {
        // The input must be a JSON object, and every key read below must be present with a
        // boolean-convertible value. `get` gives null for an absent key, and `asBoolean` then
        // throws, so deserialization fails.
        val jsonObject = json.asJsonObject
        // `apply` returns its receiver, so the caller gets `AppCheckConfig.INSTANCE` itself after
        // the fields are set.
        return AppCheckConfig.INSTANCE.apply {
            checkOne = jsonObject.get("checkVpn").asBoolean
            checkTwo = jsonObject.get("checkDeveloperOption").asBoolean
            checkThree = jsonObject.get("checkMockLocation").asBoolean
            checkFour = jsonObject.get("checkRootedDevice").asBoolean
            checkFive = jsonObject.get("checkProxyEnabled").asBoolean
            checkSix = jsonObject.get("checkPrivateDNS").asBoolean
            checkSeven = jsonObject.get("checkEmulator").asBoolean
            checkEight = jsonObject.get("checkDebugMode").asBoolean
            checkNine = jsonObject.get("checkUsbDebugging").asBoolean
            checkTen = jsonObject.get("checkIsDebuggerAttached").asBoolean
            checkEleven = jsonObject.get("preventAppScreen").asBoolean
            setCheckTwelve(jsonObject.get("isAppCheckDebuggable").asBoolean)
        }
    }
}
