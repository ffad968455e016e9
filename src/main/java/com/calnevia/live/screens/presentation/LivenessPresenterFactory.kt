/*
 * Chooses the presenter for a liveness view: LivenessXPresenter when the configuration enables
 * CameraX, otherwise LivenessPresenter. Both get the same view and scope, and the configuration
 * defaults to the SDK-wide PureLiveLivenessSDK.config.
 */
package com.calnevia.live.screens.presentation

import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.customization.PureLiveConfig
import kotlinx.coroutines.CoroutineScope

internal object LivenessPresenterFactory {

    fun create(
        livenessView: LivenessMVPContract.View,
        coroutineScope: CoroutineScope,
        config: PureLiveConfig = PureLiveLivenessSDK.config,
    ): LivenessMVPContract.Presenter =
        if (config.cameraXEnabled) LivenessXPresenter.create(livenessView, coroutineScope)
        else LivenessPresenter.create(livenessView, coroutineScope)
}
