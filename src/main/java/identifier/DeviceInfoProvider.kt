package identifier

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.melvavo.deviceidentifier.enum_.StDevicePlatform
import com.melvavo.deviceidentifier.enum_.StDeviceTypeIdentifierType
import com.melvavo.deviceidentifier.model.StDeviceInfo
import java.util.Locale
import java.util.TimeZone

/** Describes this device from the platform's build, configuration and telephony data. */
class DeviceInfoProvider(private val context: Context) {

    /**
     * Missing values become empty strings, never null; the location is always left null here.
     */
    fun deviceInfo(): StDeviceInfo {
        val appVersion = try {
            // A failed lookup of this app's own package gives an empty version instead of failing
            // the whole description.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        // The user-set device name wins; without one, manufacturer and model are joined with a
        // space.
        val deviceName = Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
            ?: "${Build.MANUFACTURER} ${Build.MODEL}"
        // Without a telephony service the carrier is an empty string.
        val carrier = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
            ?.networkOperatorName ?: ""
        return StDeviceInfo(
            deviceName = deviceName,
            deviceModel = Build.MODEL,
            devicePlatform = StDevicePlatform.ANDROID,
            deviceType = deviceType(),
            appVersion = appVersion,
            osVersion = Build.VERSION.RELEASE ?: "",
            sdkVersion = Build.VERSION.SDK_INT.toString(),
            locationInfo = null,
            timezoneIdentifier = TimeZone.getDefault().id,
            regionCode = Locale.getDefault().country,
            networkCarrier = carrier
        )
    }

    private fun deviceType(): StDeviceTypeIdentifierType {
        val uiMode = (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType
        val pm = context.packageManager
        // Order matters: TV and car modes win over the PC feature, and that wins over width. A
        // smallest width of 600 dp or more is a tablet, 1 to 599 is mobile, and 0 (undefined) is
        // unknown.
        return when {
            uiMode == Configuration.UI_MODE_TYPE_TELEVISION -> StDeviceTypeIdentifierType.SMART_TV
            uiMode == Configuration.UI_MODE_TYPE_CAR -> StDeviceTypeIdentifierType.CAR
            pm.hasSystemFeature("android.hardware.type.pc") -> StDeviceTypeIdentifierType.DESKTOP
            context.resources.configuration.smallestScreenWidthDp >= 600 -> StDeviceTypeIdentifierType.TABLET
            context.resources.configuration.smallestScreenWidthDp > 0 -> StDeviceTypeIdentifierType.MOBILE
            else -> StDeviceTypeIdentifierType.UNKNOWN
        }
    }
}
