// Stand-in for the circle progress view library (at.grabner:circleprogressview), which is not
// served: a view that draws its value as an arc of a ring, with the members the liveness SDK calls.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
  private final Paint rim = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float value;
  private float maxValue = 100f;

  public CircleProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    rim.setStyle(Paint.Style.STROKE);
    rim.setStrokeWidth(12f);
    rim.setColor(Color.argb(90, 255, 255, 255));
    bar.setStyle(Paint.Style.STROKE);
    bar.setStrokeWidth(12f);
    bar.setColor(Color.rgb(0x2E, 0x7D, 0x32));
  }

  public void setValue(float value) {
    this.value = Math.max(0f, Math.min(value, maxValue));
    invalidate();
  }

  /** The animation is not played: the value is set at once. */
  public void setValueAnimated(float value) {
    setValue(value);
  }

  public float getCurrentValue() {
    return value;
  }

  public void setMaxValue(float maxValue) {
    this.maxValue = maxValue;
    setValue(value);
  }

  /**
   * Only the first colour is used, and calling with none throws. The library draws a gradient when
   * given more.
   */
  public void setBarColor(int... colors) {
    bar.setColor(colors[0]);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float inset = bar.getStrokeWidth();
    RectF box = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
    canvas.drawArc(box, 0, 360, false, rim);
    canvas.drawArc(box, -90, 360f * value / maxValue, false, bar);
  }
}
