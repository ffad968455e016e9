package com.drateria.sdk.support.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that keeps an aspect ratio (height / width): by default it takes the width it is given
 * and sets its height; with a fixed height it takes the height and sets its width.
 */
public class AspectRatioSafeFrameLayout extends FrameLayout {
    private float aspectRatio = 0f;
    private boolean fixedHeight = false;

    public AspectRatioSafeFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioSafeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setFixedHeight(boolean fixedHeight) {
        this.fixedHeight = fixedHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of 0 or less leaves measurement to FrameLayout unchanged.
        if (aspectRatio > 0f) {
            if (fixedHeight) {
                // getSize ignores the spec mode, so an UNSPECIFIED height of 0 gives width 0.
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // The ratio is height / width, so height 400 with ratio 2.0 gives width 200.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(height / aspectRatio), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                // For example, width 300 with ratio 1.5 gives height 450.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width * aspectRatio), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
