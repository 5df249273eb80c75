package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for the chart library: a series of bars, optionally shaded from a start to an end colour. */
public class BarDataSet extends DataSet<BarEntry> {
    private int gradientStart = 0;
    private int gradientEnd = 0;

    public BarDataSet(final List<BarEntry> entries, final String label) {
        super(entries, label);
    }

    public void setGradientColor(final int startColor, final int endColor) {
        this.gradientStart = startColor;
        this.gradientEnd = endColor;
    }

    public boolean hasGradient() { return this.gradientStart != this.gradientEnd; }
    public int getGradientStart() { return this.gradientStart; }
    public int getGradientEnd() { return this.gradientEnd; }
}
