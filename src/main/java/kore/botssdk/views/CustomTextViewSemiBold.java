package kore.botssdk.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view in the chat's SemiBold weight. */
public class CustomTextViewSemiBold extends AppCompatTextView {
    public CustomTextViewSemiBold(Context context) {
        this(context, null);
    }

    public CustomTextViewSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The medium family with BOLD style, so the face is heavier than CustomTextViewMedium.
        setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
    }
}
