/*
 * Stand-in for the DialProgress view of the circleprogress library (com.littlejie.circleprogress),
 * which is not served by Maven Central. Written from the app's calls only: setValue(float) and
 * getProgress(). It keeps the value it is given and draws it as an arc over a 0..100 dial.
 */
package com.littlejie.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DialProgress extends View {

    private static final float MAX_VALUE = 100f;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private float value;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DialProgress(Context context) {
        this(context, null);
    }

    public DialProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(12f);
        bgPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(12f);
        arcPaint.setColor(Color.WHITE);
    }

    /** Sets the dial's value; the arc shows it relative to 100. */
    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    /** The current value, as a whole number. */
    public int getProgress() {
        return (int) value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = 8f;
        float size = Math.min(getWidth(), getHeight());
        rect.set(pad, pad, size - pad, size - pad);
        canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
        float ratio = Math.max(0f, Math.min(value, MAX_VALUE)) / MAX_VALUE;
        canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE * ratio, false, arcPaint);
    }
}
