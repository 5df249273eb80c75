/*
 * Granularity is only stored, and a fixed minimum or maximum replaces the data's with no space
 * added, while the library spaces labels by granularity and pads the data's range.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Stand-in for the chart library: an axis with its labels, grid lines and range. */
public abstract class AxisBase extends ComponentBase {
    private float granularity = 0f;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int labelCount = 6;
    private ValueFormatter formatter = new ValueFormatter();
    private Float min = null;
    private Float max = null;

    public void setGranularity(final float granularity) { this.granularity = granularity; }
    public float getGranularity() { return this.granularity; }
    public void setDrawGridLines(final boolean draw) { this.drawGridLines = draw; }
    public boolean isDrawGridLinesEnabled() { return this.drawGridLines; }
    public void setDrawAxisLine(final boolean draw) { this.drawAxisLine = draw; }
    public boolean isDrawAxisLineEnabled() { return this.drawAxisLine; }
    public void setDrawLabels(final boolean draw) { this.drawLabels = draw; }
    public boolean isDrawLabelsEnabled() { return this.drawLabels; }
    public void setLabelCount(final int count) { this.labelCount = Math.max(2, Math.min(25, count)); }
    public int getLabelCount() { return this.labelCount; }
    public void setValueFormatter(final ValueFormatter formatter) { this.formatter = formatter == null ? new ValueFormatter() : formatter; }
    public ValueFormatter getValueFormatter() { return this.formatter; }
    public void setAxisMinimum(final float min) { this.min = min; }
    public void resetAxisMinimum() { this.min = null; }
    public void setAxisMaximum(final float max) { this.max = max; }
    public void resetAxisMaximum() { this.max = null; }

    /** The fixed minimum, else the data's. */
    public float getAxisMinimum(final float dataMin) { return this.min != null ? this.min : dataMin; }

    /** The fixed maximum, else the data's. */
    public float getAxisMaximum(final float dataMax) { return this.max != null ? this.max : dataMax; }
}
