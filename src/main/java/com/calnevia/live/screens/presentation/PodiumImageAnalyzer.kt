/*
 * Passes each CameraX analysis frame's media image, when one is present, to the SDK's
 * ImageCapture.
 */
package com.calnevia.live.screens.presentation

import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.calnevia.live.media.ImageCapture

class PodiumImageAnalyzer(
    private val imageCapture: ImageCapture,
) : ImageAnalysis.Analyzer {

    @OptIn(ExperimentalGetImage::class)
    override fun analyze(image: ImageProxy) {
        image.image?.let { imageCapture.handleImage(it) }
        // Runs even when no media image was present, so every frame is released and CameraX can
        // deliver the next one.
        image.close()
    }
}
