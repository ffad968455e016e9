package com.zenvonix.faceoff.liveness.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class BitmapUtils {
    /**
     * Converts an NV21 frame to an ARGB bitmap (BT.601), reading the buffer from its start without
     * moving its position.
     */
    public static Bitmap getBitmap(ByteBuffer data, FrameData frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        // duplicate() shares the bytes but has its own position, and rewind() is needed because
        // frames arrive with the position at their end.
        ByteBuffer view = data.duplicate();
        view.rewind();
        // w*h luma bytes plus half as many chroma bytes: 640x480 needs 460800.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Returns null when the buffer's capacity is too small for the frame.
        if (view.capacity() < nv21.length) return null;
        view.get(nv21);
        int[] argb = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int y = nv21[j * w + i] & 0xff;
                // One V,U pair per 2x2 block, V first; pixel (3,5) at width 640 reads index 307200
                // + 2*640 + 2.
                int uv = w * h + (j / 2) * w + (i & ~1);
                int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(y + 1.402 * v), g = clamp(y - 0.344 * u - 0.714 * v), b = clamp(y + 1.772 * u);
                argb[j * w + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(argb, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
