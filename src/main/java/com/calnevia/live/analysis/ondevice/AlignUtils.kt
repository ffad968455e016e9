package com.calnevia.live.analysis.ondevice

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import kotlin.math.max

/**
 * Crops a face to a fixed 112x112 square by mapping three landmarks onto reference positions.
 */
object AlignUtils {

    /**
     * Source is drawn at the top-left, so right or bottom padding stays transparent and pixel
     * coordinates of the source are unchanged.
     */
    private fun padImageToSquare(srcImage: Bitmap, squaredSize: Int): Bitmap {
        val paddedImage = Bitmap.createBitmap(squaredSize, squaredSize, Bitmap.Config.ARGB_8888)
        val paddingCanvas = Canvas(paddedImage)
        paddingCanvas.drawBitmap(srcImage, 0f, 0f, null)
        return paddedImage
    }

    /**
     * Scales the first three points in place from outputSize units to squaredSize units; e.g.
     * 38.2946 / 112 * 640 is about 218.8.
     */
    private fun rescalePoints(
        points: Array<DoubleArray>,
        squaredSize: Double,
        outputSize: Double
    ) {
        for (i in 0..2) {
            for (j in 0..1) {
                points[i][j] = points[i][j] / outputSize * squaredSize
            }
        }
    }

    private fun resizeImage(srcImage: Bitmap, outputSize: Int): Bitmap {
        return Bitmap.createScaledBitmap(srcImage, outputSize, outputSize, false)
    }

    /**
     * Landmarks in src are fractions of width and height, so they are multiplied back to pixels
     * before mapping.
     */
    private fun transformImage(
        paddedImage: Bitmap,
        width: Int,
        height: Int,
        src: Array<DoubleArray>,
        dst: Array<DoubleArray>,
        squaredSize: Int
    ): Bitmap {
        // init variables
        var bitmapAligned = Bitmap.createBitmap(squaredSize, squaredSize, Bitmap.Config.ARGB_8888)
        val canvasTransform = Canvas(bitmapAligned)
        val imagePoints = FloatArray(6)
        imagePoints[0] = src[0][0].toFloat() * width
        imagePoints[1] = src[0][1].toFloat() * height
        imagePoints[2] = src[1][0].toFloat() * width
        imagePoints[3] = src[1][1].toFloat() * height
        imagePoints[4] = src[2][0].toFloat() * width
        imagePoints[5] = src[2][1].toFloat() * height
        val refPoints = floatArrayOf(
            dst[0][0].toFloat(), dst[0][1].toFloat(),
            dst[1][0].toFloat(), dst[1][1].toFloat(),
            dst[2][0].toFloat(), dst[2][1].toFloat()
        )

        // transform image
        val matrix = Matrix()
        // Three point pairs give a full affine transform (translate, rotate, scale, shear) from
        // image landmarks to reference landmarks.
        matrix.setPolyToPoly(imagePoints, 0, refPoints, 0, 3)
        canvasTransform.drawBitmap(paddedImage, matrix, null)

        return bitmapAligned
    }


    /**
     * facialLandmarks must hold at least three rows of normalized (x, y) pairs; only the first
     * three are used.
     */
    fun align(srcImage: Bitmap, facialLandmarks: Array<DoubleArray>): Bitmap {
        // init variables
        val width = srcImage.width
        val height = srcImage.height
        val maxSize = max(width, height)
        // Reference landmark positions expressed in a 112x112 output frame.
        val dstLandmarks = arrayOf(
            doubleArrayOf(38.2946, 51.6963),
            doubleArrayOf(73.5318, 51.5014),
            doubleArrayOf(56.0252, 71.7366)
        )
        val outputSize = 112
        // Working at maxSize before downscaling keeps more detail than transforming directly at
        // 112 pixels.
        rescalePoints(dstLandmarks, maxSize.toDouble(), outputSize.toDouble())

        val paddedImage = padImageToSquare(srcImage, maxSize)
        val bitmapTransformed = transformImage(
            paddedImage,
            width,
            height,
            facialLandmarks,
            dstLandmarks,
            maxSize
        )
        // Downscaled without filtering to the final 112x112 size.
        val bitmapAligned = resizeImage(bitmapTransformed, outputSize)

        // clear old bitmaps
        paddedImage.recycle()
        bitmapTransformed.recycle()

        return bitmapAligned
    }

    /**
     * Fills newWidth x newHeight fully, cropping the overflow equally on both sides of the longer
     * axis.
     */
    internal fun scaleCenterCrop(source: Bitmap, newHeight: Int, newWidth: Int): Bitmap {
        val sourceWidth = source.width
        val sourceHeight = source.height

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        val xScale = newWidth.toFloat() / sourceWidth
        val yScale = newHeight.toFloat() / sourceHeight
        val scale = max(xScale, yScale)

        // Now get the size of the source bitmap when scaled
        val scaledWidth = scale * sourceWidth
        val scaledHeight = scale * sourceHeight

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        val left = (newWidth - scaledWidth) / 2
        // Left or top is negative on the cropped axis; e.g. 100x200 into 50x50 gives scale 0.5,
        // size 50x100, top -25.
        val top = (newHeight - scaledHeight) / 2

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        val targetRect = RectF(left, top, left + scaledWidth, top + scaledHeight)

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        val dest = Bitmap.createBitmap(newWidth, newHeight, source.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dest)
        canvas.drawBitmap(source, null, targetRect, null)

        return dest
    }
}
