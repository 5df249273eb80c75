package com.github.mikephil.charting.highlight;

/** Stand-in for the chart library: the touched entry of a chart, and the part of a stacked bar. */
public class Highlight {
    private final float x;
    private final float y;
    private final int stackIndex;

    public Highlight(final float x, final float y, final int stackIndex) {
        this.x = x;
        this.y = y;
        this.stackIndex = stackIndex;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public int getStackIndex() {
        return this.stackIndex;
    }
}
