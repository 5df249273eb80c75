package com.github.mikephil.charting.data;

/** Stand-in for the chart library: one bar, plain or stacked from several values. */
public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(final float x, final float y) {
        super(x, y);
        this.yVals = null;
    }

    public BarEntry(final float x, final float[] yVals) {
        super(x, sum(yVals));
        this.yVals = yVals;
    }

    private static float sum(final float[] values) {
        float s = 0;
        if (values != null) for (final float v : values) s += v;
        return s;
    }

    public boolean isStacked() { return this.yVals != null; }
    public float[] getYVals() { return this.yVals; }
}
