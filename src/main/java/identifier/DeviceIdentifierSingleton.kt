package identifier

import android.content.Context
import com.melvavo.deviceidentifier.StDeviceIdentifier

/**
 * The device's identity for the soft token: a persistent id and a description of the device.
 */
class DeviceIdentifierSingleton(context: Context) {

    /**
     * The application context, so no Activity is kept alive by this object.
     */
    val deviceIdProvider = DeviceIdProvider(context.applicationContext)
    val deviceInfoProvider = DeviceInfoProvider(context.applicationContext)

    companion object {
        @Volatile
        var instance: DeviceIdentifierSingleton? = null

        // The instance comes from StDeviceIdentifier.getInstance; the field above is not read
        // here.
        fun getInstance(context: Context): DeviceIdentifierSingleton = StDeviceIdentifier.getInstance(context)
    }
}
