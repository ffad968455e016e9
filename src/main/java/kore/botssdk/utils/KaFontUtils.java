package kore.botssdk.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Gives each text view under a view the weight its tag names ("bold", "medium"), else the regular face. */
public class KaFontUtils {
    public static void applyCustomFont(Context context, View view) {
        // Walks the whole subtree depth-first, so recursion goes as deep as the view nesting.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyCustomFont(context, group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            Object tag = view.getTag();
            // The tag is compared with equals, so a null, non-string or other tag leaves the
            // typeface unchanged.
            if ("bold".equals(tag)) {
                ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
            } else if ("medium".equals(tag)) {
                ((TextView) view).setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            }
        }
    }
}
