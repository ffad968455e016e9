package com.calnevia.live.core

/**
 * This object contains result codes that you can get from the obtained Intent by int value called "result code"
 * in [Activity.onActivityResult]
 */
object PureLiveLivenessResultCode {

    /**
     * The action was completed successfully
     */
    const val SUCCESS = -1

    /**
     * [Error] The error occurred during the action and liveness cannot continue
     */
    const val ERROR = 3

    /**
     * The user has failed few liveness detection attempts (see [com.calnevia.live.core.settings.LivenessSettings.attemptCount]).
     * In case you whant to retry the action, you can launch liveness process using the same parameters
     */
    const val ATTEMPTS_EXHAUSTED_ERROR = 4

    /**
     * [Error] The error occurred during video recording and liveness cannot continue
     */
    const val VIDEO_RECORD_ERROR = 5

    /**
     * [Error] Actions were not requested.
     * You mst specify an array of [com.calnevia.live.core.model.PureLiveAction] that is needed to perform the liveness
     */
    const val NO_ACTIONS_ERROR = 6

    /**
     * The user has forcibly closed the liveness part
     */
    const val FORCE_CLOSED = 7

    /**
     *[Error] The error occurred during camera initialization since the device has no front camera
     */
    const val DEVICE_HAS_NO_FRONT_CAMERA = 8

    /**
     *[Error] The error occurred during camera initialization since the device has no main (the one
     * that has the highest megapixel count) camera
     */
    const val DEVICE_HAS_NO_MAIN_CAMERA = 9

    /**
     *[Error] The error occurred during camera initialization
     */
    const val DEVICE_CAMERA_CONFIGURATION_NOT_SUPPORTED = 10

    /**
     * The user has forcibly closed the ui
     */
    const val USER_CLOSED_LIVENESS = 13

    /**
     * [Error] Something went wrong during online license validation
     */
    const val INVALID_LICENSE_SERVER_REQUEST = 14

    /**
     * This value can be obtained if the license has not expired, but its validation
     * failed due to a temporary error. Try repeating this check after some time,
     * for example half an hour.
     */
    const val CHECK_LICENSE_TEMPORARY_ERROR = 15

    /**
     * License validation did not complete in time.
     * You can retry license validation immediately.
     */
    const val CHECK_LICENSE_TIMEOUT = 16

    /**
     * Defines the ID of the product for which activation is attempted
     * does not match the key of the obtained license
     */
    const val INVALID_LICENSE_PRODUCT_ID = 17

    /**
     * The license key was revoked. Blocking is carried out by the authority that
     * issued the license
     */
    const val LICENSE_REVOKED = 18

    /**
     * The key does not match the product ID that the SDK has obtained from sign
     */
    const val INVALID_LICENSE_KEY = 19

    /**
     * The time announced during activation has already expired or has not yet
     * started, i.e. the current device time is out of range of this license
     */
    const val LICENSE_EXPIRED = 20

    /**
     * The name of the sign does not match the product ID that the SDK has obtained.
     */
    const val LICENSE_SUSPENDED = 21

    /**
     * Codes 14 through 32 form the range that isOnlineLicenseResultCode treats as online license
     * failures.
     */
    const val LICENSE_METER_ATTRIBUTE_LIMIT_REACHED = 22

    /**
     * No Internet connection on the device
     */
    const val LICENSE_SERVER_NO_CONNECTION = 23

    /**
     * Lies inside that online license range as well.
     */
    const val LICENSE_FRAUD_DETECTED = 24

    /**
     * Invalid server response during license check
     */
    @Deprecated(
        "Use CHECK_LICENSE_UNKNOWN_ERROR",
        ReplaceWith("PureLiveLivenessResultCode.CHECK_LICENSE_UNKNOWN_ERROR")
    )
    /**
     * Still inside the online range, so isOnlineLicenseResultCode keeps matching it while
     * deprecated.
     */
    const val INVALID_LICENSE_SERVER_RESPONSE = 25

    /**
     * [Offline sign] You pass this when activating the sign to specify which
     * liveness tokens you want to verify.
     */
    const val SYNC_CHECK_LICENSE_METHOD_USED = 28

    /**
     * Unknown error was occurred while validating license.
     */
    const val CHECK_LICENSE_UNKNOWN_ERROR = 26

    /**
     * The license data was received from the license server, but it is
     * incorrect.
     */
    const val INVALID_LICENSE_DATA = 27

    /**
     * The license token could not be built from the passed parameters.
     */
    const val LICENSE_BUNDLE_ERROR = 29

    /**
     * License is not initialized properly. It happens if you passed license id to
     * webrtc settings without calling [com.calnevia.live.core.PureLiveLivenessSDK.setConfig]
     * with licenseKey
     */
    const val LICENSE_NOT_INITIALIZED = 30

    /**
     * PureLiveLicense data received from the server cannot be parsed. It can
     * occur only during online activation.
     */
    const val LICENSE_PARSE_ERROR = 31

    /**
     * This status code can be received during ONLINE activation after getting 500 error from server
     * and repeating activation attempt does not change the situation. Contact support and tell them
     * about this error code
     */
    const val LICENSE_ACTIVATION_LIMIT_REACHED = 32

    /**
     * The [com.calnevia.live.core.PureLiveLivenessSDK.FACE_DETECTION_TIMEOUT] has been reached and no face has been
     * detected, so liveness cannot continue. Can be an indicator that user cannot use it with the
     * caution. For example if user has enabled functional that reads screen content and cannot see any face on
     * the screen.
     */
    const val FACE_ALIGNMENT_TIMEOUT = 12

    /**
     * Checks that [code] is result of online license failure
     */
    @JvmStatic
    fun isOnlineLicenseResultCode(code: Int?): Boolean =
        code != null && code in INVALID_LICENSE_SERVER_REQUEST..LICENSE_ACTIVATION_LIMIT_REACHED
}
