/*
 * Draws only the leftmost mPercent fraction of its clip bounds and redraws every frame, so setting
 * mPercent from outside reveals the image progressively.
 */
package com.drateria.sdk.fourf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SlidingImageView extends AppCompatImageView {

    public int currentXPos;
    private Rect mRect = new Rect();

    public SlidingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingImageView(Context context) {
        super(context);

        setScaleType(ScaleType.MATRIX);
    }

    public float mPercent = 0.0f;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.getClipBounds(mRect);
        // Stores the clip's full right edge before it is narrowed.
        currentXPos = mRect.right;

        // only draw the leftmost mPercent of the clip bounds
        int mClip = Math.round(mRect.width() * mPercent);
        // For example, a 400 px clip with mPercent 0.25 draws 100 px.
        mRect.right = mRect.left + mClip;
        canvas.clipRect(mRect);

        super.onDraw(canvas);
        // Schedules the next draw continuously.
        invalidate();
    }
}
