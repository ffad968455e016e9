/*
 * Lists each outcome that a device, network, location or request check can report, each with a
 * numeric code, a short title and a readable description. The thousands digit groups the outcomes:
 * 1xxx device and debugging state, 2xxx network routing, 3xxx location trust, 4xxx rooting, 5xxx
 * SIM and phone number, and 6xxx attestation, while 8000 to 8014 cover setup, permission and
 * request failures. Every code in the list is distinct, but titles and descriptions repeat, so the
 * code is the value to compare or store.
 */
package app.check.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LocationResult {

    /**
     * Device-state results, numbered 1001 to 1007 in declaration order.
     */
    DEVELOPER_OPTIONS_ENABLED(1001, "Developer Options", "Developer options are enabled"),
    APP_IN_DEBUG_MODE(1002, "Debug Mode", "App is running in debug mode"),
    DEBUGGER_ATTACHED(1003, "Debugger", "Debugger is attached"),
    USB_DEBUGGING_ENABLED(1004, "Usb Debugging", "USB debugging is enabled"),
    EMULATOR_DETECTED(1005, "Emulator", "App is running in the emulator"),
    REMOTE_DESKTOP(1006, "Remote Desktop", "Remote desktop is detected"),
    EXTENSION_DETECTION(1007, "Extension", "Suspicious package extension detected"),

    VPN_ENABLED(2001, "VPN Status", "VPN is enabled in the network"),
    DNS_ENABLED(2002, "Private Dns", "Private dns is enabled in the network"),
    PROXY_ENABLED(2003, "Proxy Server", "Proxy server is enabled in the network"),

    MOCK_LOCATION_ENABLED(3001, "Mock Location", "Mock location is enabled on the device"),
    SUSPICIOUS_LOCATION(3002, "Suspicious Location", "Suspicious location is detected"),
    HIGH_RISK_LOCATION(3003, "High Risk Location", "High Risk location is detected"),

    ROOTED_DEVICE(4001, "Rooted Device", "App is running in the rooted device"),
    ROOT_CLOAKING_APPS(4002, "Root Cloaking Apps", "Root cloaking apps detected"),

    /**
     * SIM and phone-number results, 5001 to 5005; e.g. AIRPLANE_MODE_ON has code 5005 and title
     * "Airplane mode".
     */
    SIM_CARD_ABSENT(5001, "Sim Card Status", "No sim card found"),
    SIM_CARD_SLOT(5002, "Sim Card Slot", "Sim card slots have been changed"),
    PHONE_NUMBER_NOT_FOUND(5003, "Phone Number Not Found", "Registered phone number not found"),
    PHONE_NUMBER_INACTIVE(5004, "Phone Number InActive", "Registered phone number is inactive"),
    AIRPLANE_MODE_ON(5005, "Airplane mode", "Airplane mode is enabled on the device"),

    /**
     * Both attestation results share one description, so only the code or the title tells them
     * apart.
     */
    FB_APP_CHECK(6001, "Firebase App Check", "Firebase App Attestation Failed"),
    FB_APP_CHECK_QUOTA_EXCEED(6002, "Firebase App Check Quota Exceed", "Firebase App Attestation Failed"),

    /**
     * Setup and request results run from 8000 to 8014; several share a title such as "Permission"
     * or "Network", e.g. UN_AUTHORIZED (8006) and NOT_FOUND (8009).
     */
    API_KEY_NOT_PROVIDED(8000, "API Key", "API key not provided"),
    PERMISSION_NOT_DETERMINED(8001, "Permission", "Location permission not determined"),
    PERMISSION_DENIED(8002, "Permission", "Location permission denied"),
    LOCATION_SERVICES_DISABLED(8003, "Location Services", "Location services disabled"),
    INVALID_URL(8004, "URL", "Invalid URL"),
    NO_DATA(8005, "Data", "No location data received"),
    UN_AUTHORIZED(8006, "Network", "You have not provided a valid API Key."),
    BAD_REQUEST(8007, "Network", "Please check the API request format and parameters."),
    FORBIDDEN(8008, "Network", "API request limit exceeded"),
    NOT_FOUND(8009, "Network", "The requested resource could not be found."),
    NETWORK_ERROR(8010, "Network", "Network error"),
    MOCKED_DEVICE(8011, "Mock", "Mocked device. Location and IP data will be mocked."),
    LOCATION_NOT_AVAILABLE(8012, "Location", "Location not available"),
    GEOCODING_ERROR(8013, "Geocoding", "Geocoding error"),
    UNKNOWN(8014, "Unknown", "Unknown error");

    /**
     * Wraps values() once, when the enum class is initialized, as a Kotlin EnumEntries list.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String title;

    @NotNull
    private final String description;
    private final int code;


    /**
     * Takes the code first, then the title, then the description, which matches the argument order
     * of each constant.
     */
    LocationResult(int code, String title, String description) {
        this.code = code;
        this.title = title;
        this.description = description;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @NotNull
    public final String getDescription() {
        return this.description;
    }

    public final int getCode() {
        return this.code;
    }
}
