/*
 * Turns an NV12 camera frame into a FLOAT32 TensorImage sized for a model. The frame may first be
 * downsampled by a power of two in native code. A RenderScript YUV intrinsic then converts it to
 * RGB in a cached bitmap, which is copied, rotated and bilinearly resized by a TensorFlow Lite
 * ImageProcessor. The YUV allocation, sample buffer and bitmap allocation persist across calls and
 * are rebuilt only when the sampled size changes. The first call only creates RenderScript and
 * returns null, and once destroy has run every call returns null.
 */
package com.calnevia.live.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.util.Size
import com.calnevia.live.core.CoreInternal
import org.tensorflow.lite.DataType
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.image.ops.ResizeOp
import org.tensorflow.lite.support.image.ops.Rot90Op
import kotlin.math.max

class ImageHandler {

    private var allocationYuv: Allocation? = null
    /**
     * RGBA allocation bound to a same-size ARGB_8888 bitmap that receives the intrinsic's output.
     */
    private var allocationInput: Pair<Allocation, Bitmap>? = null
    private var allocationOutput: Triple<Allocation, Bitmap, Canvas>? = null
    private var allocationTflite: Pair<Allocation, ByteArray>? = null
    /**
     * Holds the downsampled NV12 bytes when shift is above zero; destroy does not release it.
     */
    private var sampleArray: ByteArray? = null
    /**
     * Set by destroy under the instance lock, and the conversion checks it under the same lock, so
     * the allocations are not freed mid-frame.
     */
    private var destroyed: Boolean = false


    /**
     * Every constant has swap set to true; R0 takes the no-rotation branch.
     */
    enum class Orientation(val value: Int, val swap: Boolean) {
        R90(90, true),
        R0(0, true),
        R180(180, true),
        R270(270, true)
    }

    private class DestroyException : Exception()

    fun destroy() {
        synchronized(this) {
            if (!destroyed) {
                destroyed = true

                allocationYuv?.destroy()
                allocationYuv = null
                allocationInput?.let {
                    it.first.destroy()
                    it.second.recycle()
                }
                allocationInput = null
                allocationOutput?.let {
                    it.first.destroy()
                    it.second.recycle()
                }
                allocationOutput = null
                allocationTflite?.first?.destroy()
                allocationTflite = null
            }
        }
    }

    lateinit var renderScript: RenderScript
    lateinit var scriptYuvToRgb: ScriptIntrinsicYuvToRGB

    fun imageToTensorImage(
        image: NV12Image,
        targetSize: Size,
        orientation: Orientation
    ): TensorImage? {
        if (!this::renderScript.isInitialized) {
            renderScript = RenderScript.create(CoreInternal.context.applicationContext)
            scriptYuvToRgb = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript))
            return null
        }

        try {
            // Base-2 log of the largest power of two not above longer image side divided by longer
            // target side, e.g. 1920/256 = 7 gives 4, so sh = 2. A ratio of 0 yields 32 trailing
            // zeros, which the range check maps to shift 0.
            val sh =
                Integer.numberOfTrailingZeros(
                    Integer.highestOneBit(
                        max(
                            image.width,
                            image.height
                        ) / max(
                            targetSize.width,
                            targetSize.height
                        )
                    )
                )

            // downsampling shift whose sampled size still divides the image dimensions evenly
            val shift: Int = (if (sh < 0 || sh > 30) null else sh)
                ?.let {
                    // Tries sh, sh/2, and so on down to 1 (only 0 when sh is 0), keeping the first
                    // that leaves the sampled width a multiple of 4 and the sampled height a
                    // multiple of 2, else shift 0. For 1920x1080 with sh = 2, both 1920 % 16 and
                    // 1080 % 8 are 0, so the frame becomes 480x270.
                    generateSequence(it) { v -> (v / 2).takeIf { p -> p > 0 } }
                        .firstOrNull { v ->
                            ((image.width % (1 shl (v + 2))) == 0)
                                    && ((image.height % (1 shl (v + 1))) == 0)
                        }
                } ?: 0

            val size = Size(image.width shr shift, image.height shr shift)
            val result = image.array

            val (_, outputBuffer) =
                synchronized(this) {
                    if (destroyed) throw DestroyException()

                    var allocationYuv = allocationYuv
                    // NV12 byte count: the Y plane plus half as many chroma bytes, e.g.
                    // 480*270*3/2 = 194400.
                    val sizeValue = size.width * size.height * 3 / 2
                    if (allocationYuv == null || allocationYuv.type.x != sizeValue) {
                        allocationYuv?.destroy()
                        allocationYuv = Allocation.createSized(
                            renderScript,
                            Element.U8(renderScript),
                            sizeValue
                        )
                            .also { this.allocationYuv = it }
                    }

                    // Without downsampling the frame's own array is copied as is; otherwise it is
                    // reduced into the sample buffer first.
                    if (shift <= 0) {
                        allocationYuv.copyFrom(result)
                    } else {
                        var sampleArray = sampleArray
                        val sampleArraySize = size.width * size.height * 3 / 2
                        if (sampleArray == null || sampleArray.size != sampleArraySize) {
                            sampleArray = ByteArray(sampleArraySize)
                                .also { this.sampleArray = it }
                        }
                        result.sampleNV12To(sampleArray, image.width, image.height, shift)
                        allocationYuv.copyFrom(sampleArray)
                    }

                    var allocationInput = allocationInput
                    if (allocationInput == null || allocationInput.second.width != size.width || allocationInput.second.height != size.height) {
                        allocationInput?.let {
                            it.first.destroy()
                            it.second.recycle()
                        }

                        val bitmap = Bitmap.createBitmap(
                            size.width,
                            size.height,
                            Bitmap.Config.ARGB_8888
                        )
                        val alloc = Allocation.createFromBitmap(renderScript, bitmap)
                        allocationInput = Pair(alloc, bitmap)
                            .also { this.allocationInput = it }
                    }

                    allocationInput.let { (alloc, bitmap) ->
                        synchronized(scriptYuvToRgb) {
                            scriptYuvToRgb.setInput(allocationYuv)
                            scriptYuvToRgb.forEach(alloc)
                        }
                        alloc.copyTo(bitmap)
                        // An immutable copy is returned because the cached bitmap is overwritten
                        // by the next frame and recycled by destroy.
                        Pair(alloc, bitmap.copy(Bitmap.Config.ARGB_8888, false))
                    }
                }


            val builder = ImageProcessor.Builder()
            // Rot90Op counts counter-clockwise quarter turns, so these negative counts rotate
            // clockwise.
            when (orientation) {

                Orientation.R90 -> {
                    builder.add(Rot90Op(-1))
                }

                Orientation.R180 -> {
                    builder.add(Rot90Op(-2))
                }

                Orientation.R270 -> {
                    builder.add(Rot90Op(-3))
                }

                else -> {

                }
            }

            // Runs after rotation, so targetSize describes the rotated output; ResizeOp takes
            // height before width.
            builder.add(ResizeOp(targetSize.height, targetSize.width, ResizeOp.ResizeMethod.BILINEAR))

            val imageProcessor = builder.build()

            val tensorImage = TensorImage(DataType.FLOAT32)
            tensorImage.load(outputBuffer)
            return imageProcessor.process(tensorImage)

        } catch (e: DestroyException) {
            return null
        }
    }
}
