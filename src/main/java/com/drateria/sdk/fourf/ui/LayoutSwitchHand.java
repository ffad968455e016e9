/*
 * Builds a left/right hand toggle in code: a background selector image with two equal-width labels
 * drawn over it. The two private helpers change which label is black and whether the background is
 * mirrored horizontally. isLeftHand selects a side, and set_invisible and set_visible hide or
 * restore the labels and image. Each constructor runs init, so the child views exist before any
 * public method is used.
 */
package com.drateria.sdk.fourf.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

public class LayoutSwitchHand extends RelativeLayout {

    TextView tv_left, tv_right;
    ImageView iv_background;
    LinearLayout label_layout;

    /**
     * Left selection differs from right only in which label is black and in mirroring the
     * background with scaleX -1.
     */
    private void set_left_selected() {
        tv_left.setTextColor(Color.BLACK);
        tv_right.setTextColor(Color.WHITE);
        iv_background.setScaleX(-1.0f);
    }

    private void set_right_selected() {
        tv_left.setTextColor(Color.WHITE);
        tv_right.setTextColor(Color.BLACK);
        iv_background.setScaleX(1.0f);
    }

    protected void init(Context context) {
        tv_left = new TextView(context);
        tv_right = new TextView(context);
        iv_background = new ImageView(context);

        label_layout = new LinearLayout(context);
        label_layout.addView(tv_left);
        label_layout.addView(tv_right);

        // Both adds must come before the size code below. addView gives label_layout default
        // layout params; without it, getLayoutParams() would return null. Adding the image first
        // keeps the labels drawn on top.
        addView(iv_background);
        addView(label_layout);

        label_layout.setOrientation(LinearLayout.HORIZONTAL);
        label_layout.setWeightSum(2);

        tv_left.setText(R.string.drateria_fourf_left);
        tv_right.setText(R.string.drateria_fourf_right);
        tv_left.setAllCaps(true);
        tv_right.setAllCaps(true);
        tv_left.setGravity(Gravity.CENTER);
        tv_right.setGravity(Gravity.CENTER);

        iv_background.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_hand_selector, null));

        // Sizes are given in dp and converted to pixels. For example, at density 2.0 the bar is
        // 340 by 60 px, and each label is 170 px wide with weight 1 of the sum 2.
        float scale = context.getResources().getDisplayMetrics().density;

        label_layout.getLayoutParams().height = (int) (30*scale);
        label_layout.getLayoutParams().width = (int) (170*scale);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (85*scale), label_layout.getLayoutParams().height);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        tv_left.setLayoutParams(lp);
        tv_right.setLayoutParams(lp);

        set_left_selected();
    }

    public LayoutSwitchHand(Context context) {
        super(context);
        init(context);
    }

    public LayoutSwitchHand(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LayoutSwitchHand(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Acts as a setter: true selects the left label, false the right.
     */
    public void isLeftHand(boolean value) {
        if(value) {
            set_left_selected();
        } else {
            set_right_selected();
        }
    }

    /**
     * The labels become invisible and the image is swapped for a transparent colour. set_visible
     * reloads the selector drawable, and the current mirroring survives both calls.
     */
    public void set_invisible() {
        tv_left.setVisibility(View.INVISIBLE);
        tv_right.setVisibility(View.INVISIBLE);
        iv_background.setImageResource(android.R.color.transparent);
    }

    public void set_visible() {
        tv_left.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        iv_background.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.drateria_fourf_hand_selector, null));
    }
}
