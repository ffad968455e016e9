/*
 * Turns a bitmap into a [1][height][width][3] byte array of red, green and blue values, laid out
 * row by row.
 */
package com.calnevia.live.analysis.ondevice.analyzers

import android.graphics.Bitmap
import android.graphics.Color

class SpoofingDataPreparer {
    internal fun prepareData(bitmap: Bitmap): Array<Array<Array<ByteArray>>> {
        val width = bitmap.width
        val height = bitmap.height
        val data = Array(1) { Array(height) { Array(width) { ByteArray(3) } } }
        for (h in 0 until height) {
            for (w in 0 until width) {
                val pixelValue = bitmap.getPixel(w, h)
                // toByte keeps only the low 8 bits, so channel values from 128 to 255 are stored
                // as negative bytes; for example, 200 becomes -56.
                data[0][h][w][0] = Color.red(pixelValue).toByte()
                data[0][h][w][1] = Color.green(pixelValue).toByte()
                data[0][h][w][2] = Color.blue(pixelValue).toByte()
            }
        }
        return data
    }

}
