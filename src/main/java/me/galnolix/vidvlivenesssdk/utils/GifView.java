/*
 * Plays an animated GIF from a raw resource by drawing the frame of an android.graphics.Movie
 * chosen from elapsed uptime. setGifSrc decodes the resource and fixes the measured size to the
 * GIF's pixel size, which is 0 by 0 before it is called. onDraw then picks a frame and invalidates
 * itself, so drawing repeats while a movie is set. clearGif ends the loop at the next draw, and
 * resetStartTime restarts playback from the first frame.
 */
package me.galnolix.vidvlivenesssdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class GifView extends View {

    private Movie movie;
    private int width = 0, height = 0;
    private long duration = 0L, startTime = 0L;
    private float scaleX = 1, scaleY = 1;

    public GifView(Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);
        setFocusable(true);
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void resetStartTime() {
        startTime = 0L;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (startTime == 0L) {
                startTime = now;
            }
            int gifTime = movie.duration();
            int moviePos = 0;

            if (gifTime != 0) {
                // Example: 2500 ms after start, a 1000 ms GIF gives frame time 500, so the
                // animation loops.
                moviePos = (int) ((now - startTime) % gifTime);
            } else {
                // A movie reporting zero duration gets a 1000 ms cycle, which avoids a modulo by
                // zero.
                gifTime = 1000;
                moviePos = (int) ((now - startTime) % gifTime);
            }

            movie.setTime(moviePos);

            canvas.scale(scaleX, scaleY);
            movie.draw(canvas, 0, 0);

            this.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    public void setGifSrc(int src) {
        movie = Movie.decodeStream(getResources().openRawResource(src));
        width = movie.width();
        height = movie.height();
        duration = Long.valueOf(movie.duration());
    }

    public void clearGif() {
        movie = null;
    }
}
