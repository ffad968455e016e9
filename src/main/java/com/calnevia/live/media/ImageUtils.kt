/*
 * Bounds-checked wrappers around native byte-copy routines for camera planes and NV12 buffers.
 * Each validates sizes and requires direct buffers, whose memory native code can address, before
 * calling NativeLibWrapper. checkRun turns a false native result into a RuntimeException.
 */
package com.calnevia.live.media

import android.graphics.Rect
import android.media.Image
import com.calnevia.live.core.NativeLibWrapper
import java.nio.Buffer
import java.nio.ByteBuffer

private fun checkRun(callback: () -> Boolean) {
    if (!callback()) {
        throw RuntimeException("JNI error")
    }
}

fun ByteArray.copyPlaneTo(
    offset: Int,
    rowStride: Int,
    pixelStride: Int,
    target: Image.Plane,
    width: Int,
    height: Int
) {

    // The minimum is the index of the last byte read plus one, e.g. offset 0, rowStride 640,
    // pixelStride 1 at 640x480 needs 640*479 + 639 + 1 = 307200 bytes.
    if (size < offset + rowStride * (height - 1) + pixelStride * (width - 1) + 1) {
        throw IllegalArgumentException("Invalid source array size")
    }

    if (!target.buffer.isDirect) {
        throw IllegalArgumentException("Non-direct target buffer")
    }

    checkRun {
        NativeLibWrapper.copyPlane(
            this, offset,
            rowStride, pixelStride,
            target.buffer,
            target.rowStride, target.pixelStride,
            width, height
        )
    }
}

fun Image.Plane.extractTo(
    target: ByteArray,
    offset: Int,
    stride: Int,
    shift: Int,
    crop: Rect
) {

    if (!buffer.isDirect) {
        throw IllegalArgumentException("Non-direct source buffer")
    }

    // Needs one byte per output pixel of the crop reduced by shift, spaced stride apart, e.g. a
    // 640x480 crop with shift 1 and stride 2 needs offset + 2*(320*240 - 1) + 1.
    if (
        target.size < offset + stride * (
                (crop.width() shr shift) * (crop.height() shr shift) - 1
                ) + 1
    ) {
        throw IllegalArgumentException("Invalid target array size")
    }

    checkRun {
        NativeLibWrapper.extractPlaneCropped(
            buffer, rowStride, this.pixelStride,
            crop.left, crop.top, crop.right, crop.bottom,
            target, offset, stride, shift
        )
    }
}

fun ByteBuffer.putPairsSwapped(
    array: ByteArray,
    offset: Int,
    count: Int
) {
    if (array.size < offset + count * 2) {
        throw IllegalArgumentException("Invalid source array size")
    }
    if (!this.isDirect) {
        throw IllegalArgumentException("Non-direct target buffer")
    }

    // Writes start at the current position, which is checked against capacity rather than limit
    // and afterwards advanced past the 2*count bytes through Buffer.position.
    val targetOffset = this.position()
    if (this.capacity() < targetOffset + count * 2) {
        throw IllegalArgumentException("Invalid target buffer size")
    }
    checkRun {
        NativeLibWrapper.putPairsSwapped(
            this,
            targetOffset,
            array,
            offset,
            count
        )
    }

    (this as Buffer).position(targetOffset + count * 2)

}

fun ByteArray.sampleNV12To(
    target: ByteArray,
    width: Int,
    height: Int,
    sample: Int
) {
    if (size < width * height * 3 / 2) {
        throw IllegalArgumentException("Invalid source array size")
    }

    // sample is a shift that halves both dimensions that many times, e.g. 1920x1080 with sample 2
    // needs 480*270*3/2 = 194400 target bytes.
    if (target.size < (width shr sample) * (height shr sample) * 3 / 2) {
        throw IllegalArgumentException("Invalid target array size")
    }

    checkRun {
        NativeLibWrapper.sampleNV12(
            target, this,
            width, height, sample
        )
    }
}
