/*
 * Collects device and SDK identity from `Build`, the app context and stored preferences, and packs
 * it into network models. `phoneInfo` feeds `getFolderPayload`, while `deviceUID`, `deviceName`
 * and `packageName` feed the license activation request. `deviceUID` is the only persisted state:
 * it is created on first read and reused after that.
 */
package com.calnevia.live.system

import android.os.Build
import com.calnevia.live.core.CoreInternal
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.network.model.LicenseActivationRequest
import com.calnevia.live.network.model.Payload
import java.util.UUID

internal object DeviceInfo {

    /**
     * Falls back from the brand to the manufacturer when the brand is empty or "unknown", and from
     * an empty model to "unknown". For example, brand "unknown", manufacturer "X" and model ""
     * give "X unknown".
     */
    val deviceName: String
        get() {
            val brand = brand.takeIf { it.isNotEmpty() && it != "unknown" }
            val model = model.takeIf { it.isNotEmpty() }

            return (brand ?: manufacturer) + " " + (model ?: "unknown")
        }

    /**
     * Returns the stored id, or a fresh random UUID if none is stored, and writes it back on every
     * read. The first call persists the id, so later calls return the same value until preferences
     * are cleared.
     */
    val deviceUID: String
        get() {
            val uid = PreferencesHelper.getString("com.calnevia.live.KEY_DEVICE_UID")
                ?: UUID.randomUUID().toString()

            PreferencesHelper.put("com.calnevia.live.KEY_DEVICE_UID" to uid)

            return uid
        }

    val phoneInfo: Payload.MetaData.PhoneInfo
        get() = Payload.MetaData.PhoneInfo(
            manufacturer = manufacturer,
            product = device,
            brand = model,
            buildNumber = buildNumber,
            versionLivenessSDK = versionLivenessSdk,
            versionAndroidSDK = versionAndroidSdk,
            deviceUID = deviceUID
        )

    private val versionLivenessSdk: String
        get() = "8.5.2"

    val model: String get() = Build.MODEL ?: ""

    val manufacturer: String get() = Build.MANUFACTURER ?: ""

    val brand: String get() = Build.BRAND ?: ""

    val device: String get() = Build.DEVICE ?: ""

    val versionAndroidSdk: String get() = Build.VERSION.SDK_INT.toString()

    val buildNumber: String get() = Build.DISPLAY

    val packageName: String get() = CoreInternal.context.packageName

    /**
     * Each call rebuilds `phoneInfo`, which reads and rewrites `deviceUID`. The camera flag is
     * sent as the string "true" or "false".
     */
    fun getFolderPayload(useFrontCamera: Boolean) = Payload(
        metaData = Payload.MetaData(
            phoneInfo = phoneInfo,
            frontCamera = useFrontCamera.toString(),
            eventSessionId = PureLiveLivenessSDK.eventSessionId
        )
    )

    /**
     * The request reads `deviceUID` three times, all giving the same stored value, and caps the
     * package name at 256 characters for the release channel.
     */
    fun getLicenseActivationRequest(
        productId: String?,
        licenseKey: String?,
        accountId: String
    ) = LicenseActivationRequest(
        os = "android",
        osVersion = Build.VERSION.RELEASE,
        fingerprint = this.deviceUID + this.deviceUID,
        hostname = deviceName,
        userHash = this.deviceUID,
        productId = productId,
        key = licenseKey,
        accountId = accountId,
        releaseVersion = versionLivenessSdk,
        releaseChannel = packageName.take(256),
        releasePlatform = "android"
    )


}
