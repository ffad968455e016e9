/*
 * Scores two bitmaps together with one model and returns its single float output, or 0f if the
 * interpreter is not ready within five seconds, failed to load, or the run throws.
 */
package com.calnevia.live.analysis.ondevice.analyzers

import android.graphics.Bitmap
import java.util.concurrent.TimeUnit

class BioAnalyzer : Analyzer<Pair<Bitmap, Bitmap>, Float>() {

    private val dataPreparer = BiometryDataPreparer()
    private val res = floatArrayOf(0f)

    override fun modelName(): String = "steve_0006.tflite"

    override fun analyzeData(data: Pair<Bitmap, Bitmap>): Float {
        val interpreter = try {
            interpreterFuture[5, TimeUnit.SECONDS]
        } catch (e: Exception) {
            null
        } ?: return 0f
        // Each image becomes a [1][height][width][3] tensor, and taking [0] drops that leading
        // axis, so the two images form one [2][height][width][3] input.
        val input = arrayOf(
            dataPreparer.prepareData(data.first)[0],
            dataPreparer.prepareData(data.second)[0]
        )

        return try {
            interpreter.run(input, res)
            res[0]
        } catch (e: Exception) {
            0f
        }
    }
}
