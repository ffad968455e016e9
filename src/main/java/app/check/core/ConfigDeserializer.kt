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
        val jsonObject = json.asJsonObject
        // Writes into the shared AppCheckConfig object and returns it, so each parse overwrites
        // earlier values.
        return AppCheckConfig.apply {
            // Every key is required: a missing key makes get return null and asBoolean then
            // throws, failing the whole parse.
            checkVpn = jsonObject.get("checkVpn").asBoolean
            checkDeveloperOption = jsonObject.get("checkDeveloperOption").asBoolean
            checkMockLocation = jsonObject.get("checkMockLocation").asBoolean
            checkRootedDevice = jsonObject.get("checkRootedDevice").asBoolean
            checkProxyEnabled = jsonObject.get("checkProxyEnabled").asBoolean
            checkPrivateDNS = jsonObject.get("checkPrivateDNS").asBoolean
            checkEmulator = jsonObject.get("checkEmulator").asBoolean
            checkDebugMode = jsonObject.get("checkDebugMode").asBoolean
            checkUsbDebugging = jsonObject.get("checkUsbDebugging").asBoolean
            checkIsDebuggerAttached = jsonObject.get("checkIsDebuggerAttached").asBoolean
            preventAppScreen = jsonObject.get("preventAppScreen").asBoolean
            isAppCheckDebuggable = jsonObject.get("isAppCheckDebuggable").asBoolean
        }
    }
}
