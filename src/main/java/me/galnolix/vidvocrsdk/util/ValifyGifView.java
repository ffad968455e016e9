package me.galnolix.vidvocrsdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The SDK's animation view; shows its drawable as a still image here. */
public class ValifyGifView extends ImageView {
    /**
     * This two-argument constructor lets layouts inflate the view from XML.
     */
    public ValifyGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
