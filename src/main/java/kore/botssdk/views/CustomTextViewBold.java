package kore.botssdk.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view in the chat's Bold weight. */
public class CustomTextViewBold extends AppCompatTextView {
    public CustomTextViewBold(Context context) {
        // Delegates so the bold typeface is set in one place; null attributes mean defaults.
        this(context, null);
    }

    public CustomTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
