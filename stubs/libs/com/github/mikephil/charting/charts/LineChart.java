// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting, not served here): only the members the app calls; it holds what it is given; LineChart draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A line chart view. It keeps its data, axes, legend and view window, and draws only a polyline per
 * data set in the set's colour, the set's entries as dots where it draws circles, and the left axis's
 * limit lines, over the view window (x) and the left axis's range (y; the data's range where the app
 * sets none).
 */
public class LineChart extends View {

    private LineData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private OnChartValueSelectedListener mSelectionListener;
    private String mNoDataText = "No chart data available.";
    private float mExtraBottomOffset;
    private boolean mDrawGridBackground;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom;
    private boolean mHighlightPerDragEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mLowestVisibleX;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Called after the data changed; nothing is cached here. */
    public void notifyDataSetChanged() {
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    /** The widest x span shown at once; the user drags to see the rest. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    /** Puts the left edge of the view window at xValue. */
    public void moveViewToX(float xValue) {
        mLowestVisibleX = xValue;
        invalidate();
    }

    /** Centres the view window on (xValue, yValue); the animation is left out. */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        float range = mVisibleXRangeMaximum == Float.MAX_VALUE ? 0f : mVisibleXRangeMaximum;
        moveViewToX(xValue - range / 2f);
    }

    /** The y animation is left out; the chart is simply redrawn. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public float getLowestVisibleX() {
        return mLowestVisibleX;
    }

    /** The x axis maximum: the largest x of the data, 0 without data. */
    public float getXChartMax() {
        float xMax = 0f;
        if (mData != null) {
            for (ILineDataSet set : mData.getDataSets()) {
                for (Entry e : ((LineDataSet) set).getValues()) {
                    xMax = Math.max(xMax, e.getX());
                }
            }
        }
        return xMax;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (Entry e : ((LineDataSet) set).getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        float range = Math.min(mVisibleXRangeMaximum, xMax - xMin);
        float left = Math.max(xMin, Math.min(mLowestVisibleX, xMax - range));
        float bottom = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : yMin;
        float top = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : yMax;
        float pad = 16f;
        float sx = (getWidth() - 2 * pad) / (range > 0 ? range : 1f);
        float sy = (getHeight() - 2 * pad) / (top > bottom ? top - bottom : 1f);
        canvas.save();
        canvas.clipRect(pad, pad, getWidth() - pad, getHeight() - pad);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setColor(((LineDataSet) set).getColor());
            Entry last = null;
            for (Entry e : ((LineDataSet) set).getValues()) {
                if (last != null) {
                    canvas.drawLine(pad + (last.getX() - left) * sx, getHeight() - pad - (last.getY() - bottom) * sy,
                            pad + (e.getX() - left) * sx, getHeight() - pad - (e.getY() - bottom) * sy, mPaint);
                }
                last = e;
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet set : mData.getDataSets()) {
            LineDataSet lineSet = (LineDataSet) set;
            if (!lineSet.isDrawCirclesEnabled()) {
                continue;
            }
            mPaint.setColor(lineSet.getCircleColor());
            float radius = lineSet.getCircleRadius() * getResources().getDisplayMetrics().density;
            for (Entry e : lineSet.getValues()) {
                if (e.getY() < bottom || e.getY() > top) {
                    continue; // off the axis range, as the app's padding points are
                }
                canvas.drawCircle(pad + (e.getX() - left) * sx, getHeight() - pad - (e.getY() - bottom) * sy, radius, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            mPaint.setColor(line.getLineColor());
            float y = getHeight() - pad - (line.getLimit() - bottom) * sy;
            canvas.drawLine(pad, y, getWidth() - pad, y, mPaint);
        }
        canvas.restore();
    }
}
