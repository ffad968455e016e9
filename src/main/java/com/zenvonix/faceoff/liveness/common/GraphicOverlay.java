package com.zenvonix.faceoff.liveness.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view drawn over the camera preview with the graphics the detection adds for each frame.
 */
public class GraphicOverlay extends View {
    /**
     * Guarded by the overlay's lock: add and clear can come from the frame thread while onDraw
     * runs on the UI thread.
     */
    private final List<Graphic> graphics = new ArrayList<>();

    public abstract static class Graphic {
        protected final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void clear() {
        graphics.clear();
        // postInvalidate() can be called from any thread.
        postInvalidate();
    }

    public synchronized void add(Graphic graphic) {
        graphics.add(graphic);
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in the order added, so later graphics land on top.
        for (Graphic graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}
