package kore.botssdk.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view in the chat's regular weight. */
public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        // Delegates so the typeface is set in one place; a null attribute set leaves layout
        // defaults.
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT);
    }
}
