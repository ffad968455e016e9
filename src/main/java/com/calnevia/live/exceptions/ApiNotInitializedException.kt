/*
 * Thrown with a fixed message when no API connection is set.
 */
package com.calnevia.live.exceptions

class ApiNotInitializedException :
    PureLiveException(
        "Not initialized. Please call PureLiveLivenessSDK.setApiConnection first"
    )
