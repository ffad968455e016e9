package kore.botssdk.view.viewUtils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Pixels of one dp and the screen's size. */
public class DimensionUtil {
    /**
     * Static, so each new instance overwrites it with its own context's density.
     */
    public static float dp1;
    public float screenHeight;
    public float screenWidth;

    public DimensionUtil(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        dp1 = metrics.density;
        // Raw pixels, not dp.
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }
}
