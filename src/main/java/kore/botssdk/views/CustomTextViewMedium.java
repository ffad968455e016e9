package kore.botssdk.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view in the chat's Medium weight. */
public class CustomTextViewMedium extends AppCompatTextView {
    public CustomTextViewMedium(Context context) {
        this(context, null);
    }

    public CustomTextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system's default family is used where the device has no family of this name.
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
