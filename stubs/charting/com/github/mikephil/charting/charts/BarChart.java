/*
 * Places each bar by its position in the list, ignoring the entry's x value, and piles stacked
 * values cumulatively, negatives included; the library places bars by x and stacks negative values
 * below zero on their own.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** Stand-in for the chart library: one bar per entry; stacked entries draw one block per value, with the value above when the set draws values. */
public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(final Context context) {
        super(context);
    }

    public BarChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawEntries(final Canvas canvas, final RectF area) {
        final BarDataSet set = this.data.getDataSet();
        final int count = set.getEntryCount();
        final float min = minY();
        final float scale = area.height() / (maxY() - min);
        final float slot = area.width() / count;
        for (int i = 0; i < count; i++) {
            final BarEntry e = set.getEntries().get(i);
            final float[] parts = e.isStacked() ? e.getYVals() : new float[] { e.getY() };
            float base = 0f;
            for (int p = 0; p < parts.length; p++) {
                final float left = area.left + i * slot + slot * 0.15f;
                final float top = area.bottom - (base + parts[p] - min) * scale;
                final float bottom = area.bottom - (base - min) * scale;
                if (set.hasGradient()) this.paint.setShader(new LinearGradient(0, area.bottom, 0, area.top, set.getGradientStart(), set.getGradientEnd(), Shader.TileMode.CLAMP));
                else this.paint.setColor(set.getColor(e.isStacked() ? p : i));
                canvas.drawRect(left, Math.min(top, bottom), left + slot * 0.7f, Math.max(top, bottom), this.paint);
                this.paint.setShader(null);
                base += parts[p];
            }
            if (set.isDrawValuesEnabled()) {
                this.paint.setColor(set.getValueTextColor());
                this.paint.setTextAlign(android.graphics.Paint.Align.CENTER);
                canvas.drawText(getAxisLeft().getValueFormatter().getFormattedValue(e.getY()), area.left + (i + 0.5f) * slot, area.bottom - (Math.max(base, 0f) - min) * scale - 4, this.paint);
            }
        }
    }
}
