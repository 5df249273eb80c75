/*
 * The rotation flag and the set's selection shift are stored but never used; the library rotates
 * the pie on touch and shifts a highlighted slice outward.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/** Stand-in for the chart library: the entries as slices of a circle, a hole in the middle when asked. */
public class PieChart extends Chart<PieData> {
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;

    public PieChart(final Context context) {
        super(context);
    }

    public PieChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** In percent of the radius. */
    public void setHoleRadius(final float percent) { this.holeRadius = percent; }
    public void setTransparentCircleRadius(final float percent) { this.transparentCircleRadius = percent; }
    public void setDrawEntryLabels(final boolean enabled) { this.drawEntryLabels = enabled; }
    public void setRotationEnabled(final boolean enabled) { this.rotationEnabled = enabled; }
    public boolean isRotationEnabled() { return this.rotationEnabled; }

    @Override
    protected void drawData(final Canvas canvas) {
        final PieDataSet set = this.data.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) total += Math.max(0f, set.getEntries().get(i).getValue());
        if (total <= 0f) return;
        final float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        final float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        final RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            final float sweep = 360f * Math.max(0f, set.getEntries().get(i).getValue()) / total;
            this.paint.setColor(set.getColor(i));
            // Slice space is taken as degrees of arc here, where the library takes it as a gap in
            // pixels.
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, this.paint);
            if (this.drawEntryLabels && set.getEntries().get(i).getLabel() != null) {
                this.paint.setColor(Color.WHITE);
                final double mid = Math.toRadians(angle + sweep / 2f);
                canvas.drawText(set.getEntries().get(i).getLabel(), cx + (float) Math.cos(mid) * r * 0.7f, cy + (float) Math.sin(mid) * r * 0.7f, this.paint);
            }
            angle += sweep;
        }
        if (this.transparentCircleRadius > this.holeRadius) {
            this.paint.setColor(0x64FFFFFF);
            canvas.drawCircle(cx, cy, r * this.transparentCircleRadius / 100f, this.paint);
        }
        if (this.holeRadius > 0f) {
            this.paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * this.holeRadius / 100f, this.paint);
        }
    }
}
