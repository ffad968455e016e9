/*
 * Scores one bitmap with the spoofing model and returns the first of four output floats. It
 * returns 1f when the bitmap is null or the interpreter failed to load.
 */
package com.calnevia.live.analysis.ondevice.analyzers

import android.graphics.Bitmap
import com.calnevia.live.analysis.ondevice.AlignUtils
import java.nio.FloatBuffer
import java.util.concurrent.TimeUnit

class SpoofingAnalyzer : Analyzer<Bitmap?, Float>() {

    private val dataPreparer = SpoofingDataPreparer()

    override fun modelName(): String = "alita_4t3_android_v10.tflite"

    override fun analyzeData(data: Bitmap?): Float {
        val interpreter = interpreterFuture[5, TimeUnit.SECONDS] ?: return 1f

        val inputW = interpreter.getInputTensor(0).shape()[2]
        val inputH = interpreter.getInputTensor(0).shape()[1]
        val spoofImage = data ?: return 1f

        val res = FloatBuffer.allocate(4)
        // An image no larger than the input on both sides is stretched to fit it; a larger one is
        // scaled to cover and then center-cropped.
        val newSpoofImage = if (spoofImage.height <= inputH && spoofImage.width <= inputW) {
            Bitmap.createScaledBitmap(spoofImage, inputW, inputH, false)
        } else {
            AlignUtils.scaleCenterCrop(spoofImage, inputH, inputW)
        }
        val input = dataPreparer.prepareData(newSpoofImage)
        interpreter.run(input, res)
        return res[0]
    }
}
