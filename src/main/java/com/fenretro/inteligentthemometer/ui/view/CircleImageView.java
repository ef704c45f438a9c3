/*
 * Computes the circle once per size change in onSizeChanged and stores it in clipPath; onDraw then
 * clips the canvas to that path around the normal ImageView drawing.
 */
package com.fenretro.inteligentthemometer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round head image: the picture is cropped to fill the view and drawn inside the largest circle that fits.
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        // The content size excludes padding: a 100x80 view with 10 px padding on every side gives
        // 80x60, a radius of 30 and a centre at (50, 40).
        float radius = Math.min(contentW, contentH) / 2f;
        clipPath.addCircle(getPaddingLeft() + contentW / 2f, getPaddingTop() + contentH / 2f, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable, nothing is clipped or drawn here; the background is drawn outside
        // onDraw.
        if (getDrawable() == null) {
            return;
        }
        // Restoring to the saved count removes the clip, so later drawing is not cut to the
        // circle.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
