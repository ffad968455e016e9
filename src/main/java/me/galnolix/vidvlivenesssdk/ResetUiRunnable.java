/*
 * Returns the fragment's instruction area and guide image to their default look. The fragment is
 * reached through holder.owner.fragment. The text color, text, background alpha and tint are
 * reset, the progress view is hidden, and the default guide image is shown unrotated.
 */
package me.galnolix.vidvlivenesssdk;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.content.ContextCompat;

class ResetUiRunnable implements Runnable {
    final FragmentHolder holder;

    ResetUiRunnable(FragmentHolder holder) {
        this.holder = holder;
    }

    public void run() {
        // A stored color of 0 means none was set, so the white resource is used. Any nonzero int
        // is applied as is: for example 0xFF000000 gives opaque black, while 0 gives white.
        if (this.holder.owner.fragment.instructionTextColor == 0) {
            this.holder.owner.fragment.instructionText.setTextColor(this.holder.owner.fragment.getResources().getColor(R.color.vidv_liveness_white));
        } else {
            this.holder.owner.fragment.instructionText.setTextColor(this.holder.owner.fragment.instructionTextColor);
        }
        this.holder.owner.fragment.instructionText.setText(this.holder.owner.fragment.instructions.getInstruction(5));
        this.holder.owner.fragment.instructionBackground.setAlpha(1.0f);
        this.holder.owner.fragment.progressView.setVisibility(View.INVISIBLE);
        // Grey is set first as the default tint. The next block replaces it only when the custom
        // color is nonzero and themeSettings has custom colors enabled. For example, a color of
        // 0xFF2196F3 with custom colors disabled keeps the grey.
        this.holder.owner.fragment.instructionBackground.setBackgroundTintList(ContextCompat.getColorStateList(this.holder.owner.fragment.getContext(), R.color.vidv_liveness_grey_alpha));
        if (!(this.holder.owner.fragment.colorSettings.getColor() == 0 || !this.holder.owner.fragment.themeSettings.isCustomColorEnabled())) {
            this.holder.owner.fragment.instructionBackground.setBackgroundTintList(ColorStateList.valueOf(this.holder.owner.fragment.colorSettings.getColor()));
        }
        this.holder.owner.fragment.guideImage.setImageResource(this.holder.owner.fragment.defaultGuideImage);
        // Rotation about Y is set back to 0 so the image is not left flipped horizontally.
        this.holder.owner.fragment.guideImage.setRotationY(0.0f);
        this.holder.owner.fragment.guideImage.setVisibility(View.VISIBLE);
    }
}
