/*
 * Turns a bitmap into a [1][height][width][3] float array of raw red, green and blue values from 0
 * to 255, without normalizing them and without alpha.
 */
package com.calnevia.live.analysis.ondevice.analyzers

import android.graphics.Bitmap
import android.graphics.Color

class BiometryDataPreparer {
    internal fun prepareData(bitmap: Bitmap): Array<Array<Array<FloatArray>>> {
        val width = bitmap.width
        val height = bitmap.height

        val data = Array(1) { Array(height) { Array(width) { FloatArray(3) } } }
        for (h in 0 until height) {
            for (w in 0 until width) {
                // The array is indexed [row][column], so h comes first here, but getPixel takes x
                // then y.
                val pixelValue = bitmap.getPixel(w, h)
                data[0][h][w][0] = Color.red(pixelValue).toFloat()
                data[0][h][w][1] = Color.green(pixelValue).toFloat()
                data[0][h][w][2] = Color.blue(pixelValue).toFloat()
            }
        }

        return data
    }

}
