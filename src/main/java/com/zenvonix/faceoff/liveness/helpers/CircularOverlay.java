/*
 * Draws a full-screen camera overlay that shades everything outside a central circle and rings
 * that circle with a pale track and a green progress arc. The arc length lives in sweepAngle.
 * setProgress and fadeOut only start ValueAnimators, whose update callbacks write sweepAngle and
 * call invalidate, and onDraw then paints the frame from that value. The circle's size and
 * position come from the canvas width and height on each draw.
 */
package com.zenvonix.faceoff.liveness.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class CircularOverlay extends View
{
    /**
     * maskPaint and fillPaint are both transparent, so the circle outline and the inverse path
     * fill leave no visible mark; the visible shading comes from drawColor after the clip in
     * onDraw.
     */
    private Paint maskPaint;
    private Paint fillPaint;
    private Path circlePath = new Path();
    private Paint trackPaint; // Semi-transparent white background track
    private Paint progressPaint; // Green progress arc

    /**
     * Arc length drawn clockwise from twelve o'clock; 0 draws no arc and 360 a full ring, and only
     * the animator callbacks below change it.
     */
    private float sweepAngle = 0; // In degrees
    private int progressStep = 0;

    private boolean finished = false;
    private boolean showProgress = true;

    public CircularOverlay(Context context)
    {
        super(context);
        initPaints();
    }

    public CircularOverlay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    public CircularOverlay(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints()
    {
        maskPaint = new Paint();
        maskPaint.setColor(Color.TRANSPARENT);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(10);

        fillPaint = new Paint();
        fillPaint.setColor(Color.TRANSPARENT);
        fillPaint.setStrokeWidth(10);

        // Background track (semi-transparent white)
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#CCFFFFFF")); // 80% opacity white
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(15); // Match progress stroke width
        trackPaint.setAntiAlias(true);

        // Progress arc (green)
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#1DB954")); // Green
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(15); // Same width as track
        progressPaint.setAntiAlias(true);
    }

    /**
     * Both update callbacks copy the animator's current float into sweepAngle and invalidate, so
     * each animation frame triggers onDraw with the new arc length.
     */
    private void onFadeUpdate(ValueAnimator animation)
    {
        sweepAngle = (float) animation.getAnimatedValue();
        invalidate();
    }

    private void onProgressUpdate(ValueAnimator animation)
    {
        sweepAngle = (float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * Maps a step count to an arc as end = 360 / startingRotations * currentTransition, so with 3
     * steps step 2 gives 240 degrees, then animates from the current sweep over 100 ms; a
     * currentTransition above startingRotations is ignored.
     */
    public void setProgress(int currentTransition, int startingRotations)
    {
        if (currentTransition <= startingRotations)
        {
            float start = sweepAngle;
            float end = 360f / startingRotations * currentTransition;

            // No animation is started when the target equals the current angle, and progressStep
            // is then left unchanged too.
            if (end != start)
            {
                ValueAnimator animator = ValueAnimator.ofFloat(start, end);
                animator.setDuration(100);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(animation -> onProgressUpdate(animation));
                animator.start();

                progressStep = currentTransition;
            }
        }
    }

    public void fadeOut()
    {
        // With an empty arc there is nothing to fade, and the end listener below is never
        // attached, so progressStep, the colour and finished keep their values.
        if (sweepAngle > 0)
        {
            ValueAnimator animator = ValueAnimator.ofFloat(sweepAngle, 0);
            animator.setDuration(1500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(animation -> onFadeUpdate(animation));
            animator.start();

            // The animation runs over later frames, so a listener added after start() still gets
            // the end event; it restores the green colour and resets the step counter once the arc
            // has reached 0.
            animator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    progressStep = 0;
                    progressPaint.setColor(Color.parseColor("#1DB954"));
                    finished = false;
                    invalidate();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;
        // Leaves 8% of the width as a margin: a 1000 px wide canvas gives 500 - 80 = 420 px.
        int radius = (canvas.getWidth() / 2) - (canvas.getWidth() * 8 / 100);
        int strokeMargin = 15; // Margin for progress arc to prevent cutoff

        // Darken the area outside the circle
        circlePath.reset();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the circle rather than inside
        // it.
        circlePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawPath(circlePath, fillPaint);

        // Clipping to that outside region makes drawColor shade only around the circle and leaves
        // the centre clear; the clip stays in force for the rest of onDraw.
        canvas.clipPath(circlePath);
        canvas.drawColor(Color.parseColor("#E6000000"));

        canvas.drawCircle(cx, cy, radius, maskPaint);

        // Background track (full circle, 360 degrees)
        if (showProgress)
        {
            // The arc box is 15 px larger than the radius, and with a 15 px stroke each arc spans
            // radius + 7.5 to radius + 22.5, entirely outside the circle, so the clip does not cut
            // it.
            canvas.drawArc(
                    cx - radius - strokeMargin,
                    cy - radius - strokeMargin,
                    cx + radius + strokeMargin,
                    cy + radius + strokeMargin,
                    -90f, // Start from top
                    360f, // Full circle
                    false,
                    trackPaint
            );
        }

        // Progress arc (overlay on top of track)
        if (showProgress)
        {
            // Painted after the track so it covers it; a sweepAngle of 0 draws nothing.
            canvas.drawArc(
                    cx - radius - strokeMargin,
                    cy - radius - strokeMargin,
                    cx + radius + strokeMargin,
                    cy + radius + strokeMargin,
                    -90f, // Start from top (12 o'clock position)
                    sweepAngle,
                    false,
                    progressPaint
            );
        }
    }


}
