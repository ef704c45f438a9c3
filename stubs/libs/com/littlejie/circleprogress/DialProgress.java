/*
 * Stand-in for the DialProgress view of the circleprogress library (com.littlejie.circleprogress),
 * which is not served by Maven Central. Written from the app's calls only: setValue(float) and
 * getProgress(), and the library's maxValue layout attribute (default 100). It keeps the value it is
 * given and draws it as a coloured arc over a 0..maxValue dial.
 */
package com.littlejie.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DialProgress extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final float maxValue;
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
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{context.getResources().getIdentifier("maxValue", "attr", context.getPackageName())});
        maxValue = a.getFloat(0, 100f);
        a.recycle();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(12f);
        bgPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(12f);
        arcPaint.setColor(0xFFFF6F61);
    }

    /** Sets the dial's value; the arc shows it relative to maxValue. */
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
        float ratio = Math.max(0f, Math.min(value, maxValue)) / maxValue;
        canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE * ratio, false, arcPaint);
    }
}
