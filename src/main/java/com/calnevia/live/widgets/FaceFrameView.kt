/*
 * Draws a full-view fill with an oval or rounded-rectangle hole cut through it, a hint gradient
 * inside the hole, and an outline around it. onSizeChanged computes backgroundRect, frameRect and
 * framePath; onDraw paints them in a fixed order. Setting relativeWidth reruns that geometry step.
 * faceFitted and gradientOrientation rebuild their paints and redraw. flash() briefly replaces the
 * whole view with a green fill.
 */
package com.calnevia.live.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.customization.FaceFrameCustomization
import com.calnevia.live.customization.GeometryType
import com.calnevia.live.customization.HintAnimation
import com.calnevia.live.customization.Orientation
import com.calnevia.live.customization.UICustomization
import com.calnevia.live.utils.toDp

import kotlin.math.roundToInt

class FaceFrameView : View {
    companion object {
        const val FRAME_DEFAULT_ASPECT_RATIO = 1.6F

        private const val FLASH_DURATION = 150L

        /**
         * Fraction of the frame's height or width that the gradient covers from the chosen edge;
         * e.g. with a 1000 px tall frame and BOTTOM, the fade ends 300 px above the bottom.
         */
        private const val GRADIENT_RATIO = 0.3F
    }

    private val frameCustomization: FaceFrameCustomization =
        PureLiveLivenessSDK.config.customization.faceFrameCustomization
    private val hintAnimation: HintAnimation =
        PureLiveLivenessSDK.config.customization.hintAnimation
    internal var debugVisualization = false

    /**
     * Share of the view height used as the base frame size in onSizeChanged; a 1920 px tall view
     * gives a base of 1440 px.
     */
    internal var frameRatio = 0.75F

    internal var relativeWidth: Float? = null
        set(value) {
            // Reruns onSizeChanged with the current size so the frame is recomputed without a new
            // layout pass; assigning the same value does nothing.
            if (value != field) {
                field = value
                onSizeChanged(width, height, width, height)
                invalidate()
            }
        }

    internal var faceRect: RectF? = null

    var faceFitted: Boolean = false
        set(value) {
            if (value != field) {
                // The colour is only changed when the value flips, but the field is stored either
                // way.
                strokePaint.color = if (value) frameCustomization.strokeFaceAlignedColor.getColor(
                    context, frameCustomization.strokeAlpha
                ) else frameCustomization.strokeFaceNotAlignedColor.getColor(
                    context, frameCustomization.strokeAlpha
                )
                invalidate()
            }
            field = value
        }

    private var flash: Boolean = false

    private val backgroundRect = RectF()
    val frameRect = RectF()

    private val framePath = Path()

    private var frameStrokeScaleMatrix: Matrix = Matrix()

    private var transparentPaint: Paint

    @Suppress("MemberVisibilityCanBePrivate")
    var backgroundPaint: Paint

    private val flashPaint: Paint

    @Suppress("MemberVisibilityCanBePrivate")
    val strokePaint: Paint

    private val gradientPaint: Paint

    var gradientOrientation: Orientation? = null
        set(value) {
            if (field != value) {
                // The shader is built from frameRect as it stands now, so set this after the
                // geometry exists. A later frame change keeps the old gradient until the
                // orientation changes. Colours fade from the hint colour at the edge to fully
                // transparent.
                val gradientColors = intArrayOf(
                    hintAnimation.hintGradientColor.getColor(
                        context, hintAnimation.hintGradientOpacity
                    ), 0x00000000
                )
                with(gradientPaint) {
                    reset()
                    // Any value other than BOTTOM, LEFT or RIGHT, including null, falls to the
                    // else branch, which fades down from the top edge.
                    shader = when (value) {
                        Orientation.BOTTOM -> LinearGradient(
                            0F,
                            frameRect.bottom,
                            0F,
                            frameRect.bottom.minus(frameRect.height().times(GRADIENT_RATIO)),
                            gradientColors,
                            null,
                            Shader.TileMode.CLAMP
                        )

                        Orientation.LEFT -> LinearGradient(
                            frameRect.left,
                            0F,
                            frameRect.left.plus(frameRect.width().times(GRADIENT_RATIO)),
                            0F,
                            gradientColors,
                            null,
                            Shader.TileMode.CLAMP
                        )

                        Orientation.RIGHT -> LinearGradient(
                            frameRect.right,
                            0F,
                            frameRect.right.minus(frameRect.width().times(GRADIENT_RATIO)),
                            0F,
                            gradientColors,
                            null,
                            Shader.TileMode.CLAMP
                        )

                        else -> LinearGradient(
                            0F,
                            frameRect.top,
                            0F,
                            frameRect.top.plus(frameRect.height().times(GRADIENT_RATIO)),
                            gradientColors,
                            null,
                            Shader.TileMode.CLAMP
                        )
                    }
                }
                invalidate()
            }
            field = value
        }

    /**
     * Every change triggers a redraw; onDraw checks flash first.
     */
    private fun setFlash(value: Boolean) {
        flash = value
        invalidate()
    }

    /**
     * Like the XML constructor, this one calls setWillNotDraw(false) and sets a hardware layer, so
     * its CLEAR punch-through erases only this view's own drawing.
     */
    constructor(context: Context) : super(context, null) {
        transparentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.TRANSPARENT
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        val backgroundCustomization =
            PureLiveLivenessSDK.config.customization.backgroundCustomization
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = backgroundCustomization.backgroundColor.getColor(
                getContext(), backgroundCustomization.backgroundAlpha
            )
        }
        flashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.GREEN
        }
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = frameCustomization.strokeWidth.toDp(context)
            color = frameCustomization.strokeFaceNotAlignedColor.getColor(
                context, frameCustomization.strokeAlpha
            )
        }
        gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x00000000
        }
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    /**
     * Builds the same paints as the one-argument constructor, so a change to any paint or layer
     * setting must be made in both.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        transparentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.TRANSPARENT
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        val backgroundCustomization =
            PureLiveLivenessSDK.config.customization.backgroundCustomization
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = backgroundCustomization.backgroundColor.getColor(
                getContext(), backgroundCustomization.backgroundAlpha
            )
        }
        flashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.GREEN
        }
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = frameCustomization.strokeWidth.toDp(context)
            color = frameCustomization.strokeFaceNotAlignedColor.getColor(
                context, frameCustomization.strokeAlpha
            )
        }
        gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x00000000
        }
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    internal fun flash() {
        setFlash(true)
        // setFlash(true) runs on the calling thread, so call this from the UI thread; the reset is
        // posted to the main looper after FLASH_DURATION (150 ms).
        Handler(Looper.getMainLooper()).postDelayed({
            setFlash(false)
            invalidate()

        }, FLASH_DURATION)
    }

    /**
     * Replaces only the background colour with the default UICustomization colour, with no alpha
     * argument. Stroke and gradient colours keep their configured values.
     */
    fun forceLightMode(context: Context) {
        val customization = UICustomization()
        backgroundPaint.color = customization.backgroundCustomization.backgroundColor.getColor(
            context
        )
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // While flashing, only the green fill is drawn, with no hole, gradient or outline.
        if (flash) {
            canvas.drawRect(backgroundRect, flashPaint)
            return
        }

        canvas.drawRect(backgroundRect, backgroundPaint)

        // CLEAR erases the fill inside the frame, so whatever lies beneath this view shows through
        // the hole.
        canvas.drawPath(framePath, transparentPaint)

        // Drawn after the punch-through and clipped to the same path, so the gradient appears only
        // inside the hole.
        canvas.drawPath(framePath, gradientPaint)

        val saveCount = canvas.save()

        // The scale applies only to the outline. restoreToCount in finally keeps it from reaching
        // later drawing, even if drawPath throws.
        canvas.concat(frameStrokeScaleMatrix)
        try {
            canvas.drawPath(framePath, strokePaint)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Padding in pixels, multiplied by 1.5, that the stroke scale in this method uses to push
        // the outline outward.
        val strokePadding = frameCustomization.strokePadding.toDp(context).times(1.5F)

        // backgroundRect and frameRect are only updated while relativeWidth is set; otherwise both
        // keep their previous values.
        if (relativeWidth != null) {
            val rawHeight = height.times(frameRatio)
            val paddingY = rawHeight.minus(width).div(2F)
            // Example: a 1080×1920 view gives rawHeight 1440 and paddingY 180, so centerX = 720 −
            // 180 = 540, half the width. With relativeWidth 0.6, 864 < 1026 is kept and halfWidth
            // is 432. With 0.8, 1152 is too large, so 0.9 × width = 972 is used instead.
            val customHeight = rawHeight.times(relativeWidth ?: 0F).takeIf {
                it < width * 0.95F
            } ?: (width * 0.9F)
            val halfWidth = customHeight.div(2F).roundToInt()
            // The vertical half size follows the geometry's own ratio, so a single width drives
            // both axes.
            val halfHeight =
                halfWidth.times(frameCustomization.geometryType.ratio).roundToInt()
            val centerX = rawHeight.div(2F).minus(paddingY).roundToInt()
            val centerY = height.div(2F).roundToInt()

            backgroundRect.set(0F, 0F, w.toFloat(), h.toFloat())
            // The frame is widened by the stroke width on every side, so the cut-out hole is
            // larger than the computed face area.
            frameRect.set(
                centerX - halfWidth - strokePaint.strokeWidth,
                centerY - halfHeight - strokePaint.strokeWidth,
                centerX + halfWidth + strokePaint.strokeWidth,
                centerY + halfHeight + strokePaint.strokeWidth,
            )
        }
        if (frameCustomization.strokeWidth == 0) {
            // A zero scale collapses the outline to a point, which hides it when no stroke width
            // is configured.
            frameStrokeScaleMatrix.setScale(0F, 0F)
        } else {
            // Scales the path about its centre; e.g. a 900 px wide frame with 30 px padding scales
            // by 1.033 to about 930 px, which puts the outline roughly 15 px outside each side of
            // the hole.
            frameStrokeScaleMatrix.setScale(
                strokePadding.div(frameRect.width()).plus(1F),
                strokePadding.div(frameRect.height()).plus(1F),
                frameRect.centerX(),
                frameRect.centerY(),
            )
        }
        framePath.reset()

        // Circle and Oval both fill frameRect with an oval; Rectangle and Square use the
        // geometry's corner radius on both axes.
        when (val geometry = frameCustomization.geometryType) {
            GeometryType.Circle, GeometryType.Oval -> framePath.addOval(
                frameRect, Path.Direction.CW
            )

            is GeometryType.Rectangle, is GeometryType.Square -> framePath.addRoundRect(
                frameRect, geometry.radius.toFloat(), geometry.radius.toFloat(), Path.Direction.CW
            )
        }
    }
}
