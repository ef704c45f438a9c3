package com.fenretro.inteligentthemometer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描设备时的水波纹：从中心圆向外扩散的若干圈圆环，越往外越淡
 */
public class WaterWaveView extends View {

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int waveColor = Color.BLUE;
    /** 中心圆半径(px) */
    private int centerRadius = 150;
    /** 同时显示的波纹圈数 */
    private int waveCount = 3;
    /** 每帧扩散的距离(px) */
    private int waveSpeed = 5;
    /** 波纹线宽(px) */
    private int waveWidth = 10;
    private float offset = 0;

    public WaterWaveView(Context context) {
        this(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerPaint.setStyle(Paint.Style.FILL);
        wavePaint.setStyle(Paint.Style.STROKE);
        applyColor();
    }

    public void setWaveColor(int color) {
        waveColor = color;
        applyColor();
        invalidate();
    }

    /**
     * @param centerRadius 中心圆半径(px)
     * @param waveCount    波纹圈数
     * @param waveSpeed    每帧扩散距离(px)
     * @param waveWidth    波纹线宽(px)
     * @param color        波纹颜色
     */
    public void setWaveInfo(int centerRadius, int waveCount, int waveSpeed, int waveWidth, int color) {
        this.centerRadius = centerRadius;
        this.waveCount = Math.max(1, waveCount);
        this.waveSpeed = Math.max(1, waveSpeed);
        this.waveWidth = waveWidth;
        setWaveColor(color);
    }

    private void applyColor() {
        centerPaint.setColor(waveColor);
        wavePaint.setColor(waveColor);
        wavePaint.setStrokeWidth(waveWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        float radius = Math.min(centerRadius, maxRadius);
        float span = Math.max(1f, maxRadius - radius);
        float gap = span / waveCount;
        for (int i = 0; i < waveCount; i++) {
            float d = (offset + i * gap) % span;
            wavePaint.setAlpha((int) (255 * (1 - d / span)));
            canvas.drawCircle(cx, cy, radius + d, wavePaint);
        }
        canvas.drawCircle(cx, cy, radius, centerPaint);
        offset = (offset + waveSpeed) % span;
        if (getVisibility() == VISIBLE && getWindowToken() != null) {
            postInvalidateDelayed(30);
        }
    }
}
