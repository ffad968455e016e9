/*
 * Packs a YUV_420_888 camera Image into one byte array holding the cropped Y plane followed by
 * interleaved chroma, and records whether V or U leads each pair. Packing runs once, lazily and
 * without thread safety, on the first read of array or swapUV. The output buffer comes from a
 * Reusable, so a later frame sharing it overwrites earlier results. copyTo scatters the packed
 * bytes back into another Image's planes through native copies.
 */
package com.calnevia.live.media

import android.graphics.ImageFormat
import android.media.Image
import com.calnevia.live.customization.PureLiveConfig
import kotlin.experimental.inv

class NV12Image(
    val image: Image,
    private val config: PureLiveConfig,
    private val reusable: Reusable = Reusable()
) {

    /**
     * Image timestamps are in nanoseconds, so dividing by 1000 gives microseconds.
     */
    val presentationTimeUs: Long get() = image.timestamp / 1000

    val width: Int get() = image.width
    val height: Int get() = image.height

    class Reusable {
        private var lastOutput: ByteArray? = null

        /**
         * Allocates only when the requested size differs from the last one, so equal-size frames
         * share one array.
         */
        fun getOutput(size: Int): ByteArray {
            return lastOutput.let {
                if (it == null || it.size != size) ByteArray(size)
                    .also { newBuffer -> lastOutput = newBuffer } else it
            }
        }
    }

    /**
     * Tests whether first's byte 1 and second's byte 0 share memory. When they hold equal values,
     * first's byte is inverted, second is reread to see if it changed, and the original is
     * restored. Any exception while writing, such as on a read-only buffer, yields false.
     */
    private fun isInterleavedWith(
        first: Image.Plane,
        second: Image.Plane
    ): Boolean {

        // check if interleaved
        if (first.buffer.get(1) == second.buffer.get(0)) {
            val initialState = first.buffer.get(1)
            return try {
                first.buffer.put(1, initialState.inv())
                second.buffer.get(0) == initialState.inv()
            } catch (e: Exception) {
                false
            } finally {
                try {
                    first.buffer.put(1, initialState)
                } catch (ignored: Exception) {

                }
            }
        }
        return false
    }

    private val arraySwapUV: Pair<ByteArray, Boolean> by lazy(LazyThreadSafetyMode.NONE) {
        if (image.format != ImageFormat.YUV_420_888) {
            throw IllegalArgumentException("Illegal image format: ${image.format}")
        }

        val cropRect = image.cropRect
        val width = cropRect.width()
        val height = cropRect.height()

        val planes = image.planes;

        val result = reusable.getOutput(width * height * 3 / 2)

        val isCropNeeded =
            cropRect.left != 0
                    || cropRect.top != 0
                    || width != image.width
                    || height != image.height

        // Requires unpadded rows and chroma planes with pixel stride 2, so each chroma buffer runs
        // through the pairs contiguously.
        val isInterleaved =
            planes[0].rowStride == width && planes[0].pixelStride == 1
                    && planes[1].rowStride == width && planes[1].pixelStride == 2
                    && planes[2].rowStride == width && planes[2].pixelStride == 2

        val isSwapUV: Boolean

        // Config flags take precedence over detection and skip the crop check. Chroma is one byte
        // from the leading plane then w*h/2 - 1 bytes from the other plane's buffer, relying on
        // that buffer running through the interleaved pairs.
        if (config.nativeNV && config.swapUV) {
            isSwapUV = true
            planes[0].buffer.get(result, 0, width * height)
            planes[2].buffer.get(result, width * height, 1)
            planes[1].buffer.get(result, width * height + 1, width * height / 2 - 1)
        } else if (!isCropNeeded && isInterleaved && isInterleavedWith(
                planes[2], planes[1]
            )
        ) {
            // VUVU
            isSwapUV = true
            planes[0].buffer.get(result, 0, width * height)
            planes[2].buffer.get(result, width * height, 1)
            planes[1].buffer.get(result, width * height + 1, width * height / 2 - 1)
        } else if (config.nativeNV && !config.swapUV) {
            // UVUV
            isSwapUV = false
            planes[0].buffer.get(result, 0, width * height)
            planes[1].buffer.get(result, width * height, 1)
            planes[2].buffer.get(result, width * height + 1, width * height / 2 - 1)
        } else if (!isCropNeeded && isInterleaved && isInterleavedWith(
                planes[1], planes[2]
            )
        ) {
            // UVUV
            isSwapUV = false
            planes[0].buffer.get(result, 0, width * height)
            planes[1].buffer.get(result, width * height, 1)
            planes[2].buffer.get(result, width * height + 1, width * height / 2 - 1)
        } else {
            // Fallback for padded, cropped or undetected layouts: Y is extracted with stride 1,
            // then each chroma plane at half resolution into alternate bytes, V at even and U at
            // odd offsets, so swapUV is true.
            isSwapUV = true
            planes[0].extractTo(result, 0, 1, 0, cropRect);
            planes[1].extractTo(result, width * height + 1, 2, 1, cropRect);
            planes[2].extractTo(result, width * height, 2, 1, cropRect);
        }

        result to isSwapUV
    }

    /**
     * Get the cropped image as a Y plane followed by interleaved chroma; the chroma order is given by [getSwapUV]
     */
    val array: ByteArray
        get() = arraySwapUV.first

    val swapUV: Boolean
        get() = arraySwapUV.second

    fun copyTo(target: Image) {
        val array = this.array

        val planes = target.planes

        val width = image.width
        val height = image.height
        array.copyPlaneTo(0, width, 1, planes[0], width, height)

        val offsetUV = width * height

        // Chroma is read back with pixel stride 2 and row stride width, starting one byte later
        // for whichever plane was stored second.
        if (swapUV) {
            array.copyPlaneTo(offsetUV + 1, width, 2, planes[1], width / 2, height / 2)
            array.copyPlaneTo(offsetUV, width, 2, planes[2], width / 2, height / 2)
        } else {
            array.copyPlaneTo(offsetUV, width, 2, planes[1], width / 2, height / 2)
            array.copyPlaneTo(offsetUV + 1, width, 2, planes[2], width / 2, height / 2)
        }
    }
}
