/*
 * Answers device-specific capability questions by matching the string from Devices.getDeviceName()
 * against hard-coded model fragments, and picks the camera implementation. Each check reads the
 * device name afresh. Four lists can be replaced through the static setters, and those
 * replacements are static state shared by later calls to forceCamera1, forceManualFocus and
 * queryDeviceSupported. selectCamera combines the API level, forceCamera1 and the Camera2 object's
 * manual-focus report to choose between the two camera classes.
 */
package com.drateria.sdk.fourf;

import android.content.Context;
import android.os.Build;

import com.drateria.sdk.fourf.camera.FourFCamera1;
import com.drateria.sdk.fourf.camera.FourFCamera2;
import com.drateria.sdk.fourf.camera.FourFCameraException;
import com.drateria.sdk.fourf.camera.IFourFCamera;
import com.drateria.sdk.model.help.Devices;

public class SupportDefinition {

    public static boolean requires_capture_abort() {
        // Substring match, so any name containing the fragment, such as one ending in SM-A217F,
        // returns true.
        String dev = Devices.getDeviceName();
        if (dev.contains("SM-A217"))
            return true;
        return false;
    }

    /*
    devices whose reported focus distance is not reliable
    */
    public static boolean unreliableFocusDistanceCapable() {
        String dev = Devices.getDeviceName();
        // The SM-T39x fragments count only when the manufacturer is exactly lowercase samsung and
        // the name starts with them; the Huawei fragment below is checked for any manufacturer.
        if (Build.MANUFACTURER.equals("samsung")) {
            if (dev.startsWith("SM-T390") || dev.startsWith("SM-T395") || dev.startsWith("SM-T397"))
                return true;
        }

        if (dev.contains("HUAWEI YAL-L21"))
            return true;

        return false;
    }
    public static boolean override_min_focus_distance() {
        String devName = Devices.getDeviceName();
        if (devName.contains("HUAWEI YAL-L21"))
            return true;
        return false;
    }

    public static boolean use_metering_areas(){
        String d = Devices.getDeviceName();
        // Metering areas are used on every device except names containing this fragment.
        return !d.contains("Samsung SM-G988B");
    }

    public static boolean canPreviewZoom() {
        // API level 22 and below never allow preview zoom, before the name is even read.
        if (Build.VERSION.SDK_INT <= 22)
           return false;
        String device = Devices.getDeviceName();
        return !device.contains("SM-N920") && !device.contains("Samsung SM-N920");
    }

    /*
    devices forced to use camera1
     */
    private static String[]
            cam1_list = { "test-device-cam1", "VS996", "LG-H930", "LG-H931", "LG-H932", "LG-H933", "LG-US998", "LG-LS998U", "SM-J530F", "HUAWEI WAS-LX1A", "2201117SG", "2201117SL", "LENOVO TB350FU", "Xiaomi M2003J15S", "Xiaomi M2003J6A1" };

    private static String[] custom_cam1_list = { "test-device-custom_cam1" }; // example

    // when set, camera1 is always used
    public static boolean disableTorch = false;
    private static boolean forceCamera1() {
        String deviceName = Devices.getDeviceName();
        // Returns true on the first match in the built-in or custom list, or when disableTorch is
        // set.
        for (String deviceModel : cam1_list) {
            if (deviceName.contains(deviceModel))
                return true;
        }

        for (String deviceModel : custom_cam1_list) {
            if (deviceName.contains(deviceModel))
                return true;
        }

        if (disableTorch)
            return true;

        return false;
    }

    public static IFourFCamera selectCamera(Context ctx) throws FourFCameraException {
        // Camera2 is tried only on API 24 (N) or newer when no forcing rule applies; otherwise
        // Camera1 is returned directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !SupportDefinition.forceCamera1()) {
            IFourFCamera c2 = new FourFCamera2(ctx);
            // The Camera2 object is built first so it can report manual-focus capability; without
            // it, a Camera1 instance is returned instead.
            if (!c2.getManualFocusCapable())
                return new FourFCamera1(ctx);
            else
                return c2;
        } else
            return new FourFCamera1(ctx);
    }

    /*
    devices on this list will be forced into manual focus mode
     */
    private static String[]
            manual_focus_list = { "test-device-cam1" };
    private static String[] custom_manual_focus_list = { "test-device-custom_manual_focus" }; // for custom devices override these settings
    /**
     * True if the name contains any entry of the built-in list or of the list set through
     * setCustomManualFocusList.
     */
    public static boolean forceManualFocus() {
        String deviceName = Devices.getDeviceName();
        for (String mF : manual_focus_list) {
            if (deviceName.contains(mF))
                return true;
        }

        for (String cmf : custom_manual_focus_list){
            if (deviceName.contains(cmf))
                return true;
        }

        return false;
    }

    private static String[] allow_list = { "test-device-allow" };
    private static String[] block_list = { "test-device-block" };
    private static String[] custom_allow_list = { "test-device-custom-allow" }; // for custom devices allow
    private static String[] custom_block_list = { "test-device-custom-block" };  // for custom devices block

    /**
     * Allow lists are checked before block lists, so a name matching both an allow and a block
     * prefix is supported, and a name matching no list is supported too. Matching here is by
     * prefix, unlike the substring checks elsewhere.
     */
    public static boolean queryDeviceSupported() {
        String device_model = Devices.getDeviceName();

        for (String candidate : allow_list)
            if (device_model.startsWith(candidate))
                return true;

        for (String custom_candidate : custom_allow_list)
            if (device_model.startsWith(custom_candidate))
                return true;

        for (String trouble : block_list)
            if (device_model.startsWith(trouble))
                return false;

        for (String dev_block : custom_block_list)
            if (device_model.startsWith(dev_block))
                return false;

        return true;
    }
    public static void setCustomAllowList(String[] customAllowList) {
        // Replaces the array reference rather than merging, so the built-in allow_list still
        // applies alongside the new entries.
        SupportDefinition.custom_allow_list = customAllowList;
    }
    public static void setCustomBlockList(String[] customBlockList) {
        SupportDefinition.custom_block_list = customBlockList;
    }
    public static void setCustomCamera1List(String[] customCam1List) {
        SupportDefinition.custom_cam1_list = customCam1List;
    }
    public static void setCustomManualFocusList(String[] customManualFocusList) {
        SupportDefinition.custom_manual_focus_list = customManualFocusList;
    }

    /*
        use approximation for field_of_view
    */
    public static boolean use_approximate_fov_only() {
        String deviceName = Devices.getDeviceName();
        // True when the name contains any of the three Xiaomi fragments.
        return   (   deviceName.contains("Xiaomi M2103K19PG")
                ||      deviceName.contains("Xiaomi M2103K19PI")
                ||      deviceName.contains("Xiaomi 21061110AG"))
                ? true : false;
    }
}
