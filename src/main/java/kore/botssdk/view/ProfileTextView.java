package kore.botssdk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The initials of a person, in place of a profile picture. */
public class ProfileTextView extends AppCompatTextView {
    public ProfileTextView(Context context) {
        super(context);
    }

    /**
     * Needed for inflation from a layout; the XML attributes are applied by the superclass.
     */
    public ProfileTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
