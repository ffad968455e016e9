package com.drateria.sdk.fourf;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.drateria.sdk.fourf.ui.FaceoffCustomization;

/**
 * Tints the two layers of the result dialogs' images with the customised colours.
 */
public final class UICustomization {
    private UICustomization() {
    }

    public static Drawable getImageWithBackgroundColor(Drawable drawable) {
        return tint(drawable, FaceoffCustomization.getDialogImageBackgroundColor());
    }

    public static Drawable getImageWithForegroundColor(Drawable drawable) {
        return tint(drawable, FaceoffCustomization.getDialogImageForegroundColor());
    }

    private static Drawable tint(Drawable drawable, int color) {
        // A null drawable passes through as null.
        if (drawable == null) return null;
        // mutate() keeps the tint from spreading to other drawables that share this resource's
        // constant state.
        Drawable d = drawable.mutate();
        // SRC_IN keeps the drawable's shape and replaces its colour with the given one.
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return d;
    }
}
