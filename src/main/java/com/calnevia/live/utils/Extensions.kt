/*
 * Provides extension helpers for locale-bound contexts, Base64 and PEM public-key text, density
 * conversions, and rectangle transforms. mapToPreview rescales each edge through scaleForPreview.
 */
package com.calnevia.live.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.RectF
import android.util.Base64
import android.util.Size

import java.util.Locale

/**
 * Copies the current configuration, so the receiver's resources stay unchanged; a null locale
 * returns the receiver itself.
 */
internal fun Context.applyLocale(locale: Locale?): Context {
    if (locale != null) {
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        return createConfigurationContext(config)
    }
    return this
}

internal fun String.decodeBase64(): String {
    // The decoded bytes become text in the platform default charset.
    return String(this.toBase64Bytes())
}

internal fun String.preparedPublicKey(): String {
    // trimEnd runs first because a trailing newline would stop the end marker from matching, and
    // removeSurrounding then returns the text unchanged.
    return this.decodeBase64().trimEnd('\n')
        .removeSurrounding("-----BEGIN PUBLIC KEY-----\n", "\n-----END PUBLIC KEY-----")
}

internal fun String.toBase64Bytes(): ByteArray {
    return Base64.decode(this, Base64.DEFAULT)
}

internal fun Float.toDp(context: Context): Float = (this * context.resources.displayMetrics.density)

internal fun Int.toDp(context: Context): Float {
    return this * context.resources.displayMetrics.density
}

internal fun Int.toIntDp(context: Context): Int {
    return this.toDp(context).toInt()
}

/**
 * Divides by density, so with density 2 an input of 10 gives 5.
 */
internal fun Int.toPx(context: Context): Float {
    return this / context.resources.displayMetrics.density
}

// Mirrors the horizontal edges around the given origin; vertical edges are kept.
internal fun RectF.flipHorizontal(origin: Int): RectF {
    // With origin 100, left 30 becomes 170 and right 80 becomes 120, so the result's left exceeds
    // its right.
    val doubledOrigin = (origin * 2).toFloat()
    return RectF(
        doubledOrigin - this.left,
        this.top,
        doubledOrigin - this.right,
        this.bottom
    )
}

internal fun RectF.mapToPreview(source: Size, bounds: Rect): RectF {
    val boundingBox = RectF(this)

    boundingBox.left = scaleForPreview(
        boundingBox.left,
        source.width,
        bounds.left,
        bounds.right
    )

    boundingBox.top =
        scaleForPreview(
            boundingBox.top,
            source.height,
            bounds.top,
            bounds.bottom
        )

    boundingBox.right =
        scaleForPreview(
            boundingBox.right,
            source.width,
            bounds.left,
            bounds.right
        )

    boundingBox.bottom =
        scaleForPreview(
            boundingBox.bottom,
            source.height,
            bounds.top,
            bounds.bottom
        )
    return boundingBox
}

private fun scaleForPreview(
    value: Float,
    length: Int,
    start: Int,
    end: Int
): Float {
    // Maps linearly from 0..length onto start..end; value 50, length 100, start 0, end 200 gives
    // 100.
    return value * (end - start) / length + start
}
