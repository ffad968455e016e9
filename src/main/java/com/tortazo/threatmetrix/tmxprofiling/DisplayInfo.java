/*
 * Captures the default display's size and density once, at construction, and serves them through
 * getters. The constructor fetches the window service, stores the display, takes its real size and
 * fills the metrics; a failure stops that sequence part way and leaves the rest at defaults. Width
 * and height prefer the real size and fall back to the display's current size, while the inch
 * getters need the real size and otherwise give 0.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DisplayInfo extends DeviceBase {

    private static final String tag = LogUtil.newTag(DisplayInfo.class);

    @Nullable private static final Class<?> windowManagerClass = loadClass(ServiceClass.WINDOW_MANAGER);
    @Nullable private static final Method getDefaultDisplayMethod = findMethod(windowManagerClass, "getDefaultDisplay");



    private Display display;
    @Nonnull private DisplayMetrics metrics = new DisplayMetrics();
    @Nullable private Point realSize;

    public DisplayInfo(@Nonnull ContextHolder contextHolder) {

        // Without the reflected getDefaultDisplay method nothing is read, so display stays null
        // and the size getters yield 0.
        if (getDefaultDisplayMethod == null) { return; }

        try {

            Context appContext = contextHolder.context;

            Object wmObj = appContext.getSystemService(Context.WINDOW_SERVICE);

            if (wmObj instanceof WindowManager) {

                WindowManager wm = (WindowManager) wmObj;
                display = wm.getDefaultDisplay();

                // Must run after display is set, since computeRealSize reads it.
                realSize = computeRealSize();

                display.getMetrics(metrics);
            }
        }
        catch (SecurityException e) {
            LogUtil.logger.warn(tag, "User refuse granting permission {}", e.toString());
            ErrorReporter.report(e);
        }
        catch (Exception e) {
            LogUtil.error(tag, e.toString());
        }
    }

    private Point computeRealSize() {

        Point returnSize = new Point();
        display.getRealSize(returnSize);

        // A zero dimension counts as no reading, so width and height fall back to getSize.
        if ((returnSize.x != 0) && (returnSize.y != 0)) {
            return returnSize;
        }
        return null;
    }

    /**
     * Returns width in pixels.
     */
    public int getWidth() {

        if (display == null) {
            return 0;
        }
        if (realSize != null) {
            return realSize.x;
        }

        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Returns height in pixels.
     */
    public int getHeight() {

        if (display == null) {
            return 0;
        }
        if (realSize != null) {
            return realSize.y;
        }

        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public int getHeightPixels() {
        return metrics.heightPixels;
    }

    public int getWidthPixels() {
        return metrics.widthPixels;
    }

    /**
     * Returns dpi.
     */
    public float getXdpi() {
        return metrics.xdpi;
    }

    /**
     * Returns dpi.
     */
    public float getYdpi() {
        return metrics.ydpi;
    }

    /**
     * Returns Display side inches
     */
    public float getMinSideInches() {
        // Example: a 1080 by 2400 real size with xdpi 400 gives 1080 / 400 = 2.7 inches.
        return realSize != null && display != null  ? Math.min(realSize.y, realSize.x) / metrics.xdpi : 0;
    }

    /**
     * Returns Display side inches
     */
    public float getMaxSideInches() {
        // Uses ydpi: 2400 / 400 = 6.0 inches for the same display.
        return realSize != null && display != null  ? Math.max(realSize.y, realSize.x) / metrics.ydpi : 0;
    }

}
