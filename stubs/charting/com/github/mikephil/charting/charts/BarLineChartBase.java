/*
 * Draws only the left axis and the x axis, with x labels always below the content and no grid
 * lines; the right axis, grid-line flags, x position and the pinch and double-tap flags are stored
 * but never used, unlike the library, which draws and honours them. fitScreen resets a matrix the
 * stub never applies.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/** Stand-in for the chart library: a chart with an x axis and two y axes; subclasses draw the entries into the content area. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;

    public BarLineChartBase(final Context context) {
        super(context);
    }

    public BarLineChartBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return this.xAxis; }
    public YAxis getAxisLeft() { return this.axisLeft; }
    public YAxis getAxisRight() { return this.axisRight; }
    public void setPinchZoom(final boolean enabled) { this.pinchZoom = enabled; }
    public boolean isPinchZoomEnabled() { return this.pinchZoom; }
    public void setDoubleTapToZoomEnabled(final boolean enabled) { this.doubleTapToZoom = enabled; }

    /** Undoes every zoom and pan. */
    public void fitScreen() {
        getViewPortHandler().getMatrixTouch().reset();
        invalidate();
    }

    protected final float minY() { return Math.min(0f, this.axisLeft.getAxisMinimum(this.data.getYMin())); }
    protected final float maxY() { return Math.max(minY() + 1f, this.axisLeft.getAxisMaximum(this.data.getYMax())); }

    @Override
    protected final void drawData(final Canvas canvas) {
        final RectF area = new RectF(getPaddingLeft() + 60, getPaddingTop() + 10, getWidth() - getPaddingRight() - 10, getHeight() - getPaddingBottom() - 60);
        final DataSet<?> set = this.data.getDataSet();
        final int count = set.getEntryCount();
        this.paint.setColor(Color.GRAY);
        if (this.axisLeft.isDrawAxisLineEnabled()) canvas.drawLine(area.left, area.top, area.left, area.bottom, this.paint);
        if (this.xAxis.isDrawAxisLineEnabled()) canvas.drawLine(area.left, area.bottom, area.right, area.bottom, this.paint);
        if (this.axisLeft.isDrawLabelsEnabled()) {
            this.paint.setTextSize(24f);
            this.paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(this.axisLeft.getValueFormatter().getFormattedValue(maxY()), area.left - 4, area.top + 20, this.paint);
            canvas.drawText(this.axisLeft.getValueFormatter().getFormattedValue(minY()), area.left - 4, area.bottom, this.paint);
        }
        if (this.xAxis.isDrawLabelsEnabled() && count > 0) {
            this.paint.setTextAlign(Paint.Align.CENTER);
            final int step = Math.max(1, (int) Math.ceil((double) count / this.xAxis.getLabelCount()));
            for (int i = 0; i < count; i += step) {
                final Entry e = set.getEntries().get(i);
                canvas.drawText(this.xAxis.getValueFormatter().getFormattedValue(e.getX()), area.left + (i + 0.5f) * area.width() / count, area.bottom + 30, this.paint);
            }
        }
        drawEntries(canvas, area);
    }

    /** Draws the entries into the content area. */
    protected abstract void drawEntries(Canvas canvas, RectF area);
}
