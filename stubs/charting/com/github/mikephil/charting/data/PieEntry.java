package com.github.mikephil.charting.data;

/** Stand-in for the chart library: one slice of a pie, its value and label. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(final float value) {
        this(value, null);
    }

    public PieEntry(final float value, final String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() { return getY(); }
    public String getLabel() { return this.label; }
}
