package com.github.mikephil.charting.data;

/** Stand-in for the chart library: one point of a chart, x and y. */
public class Entry {
    private float x;
    private float y;

    public Entry(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return this.x; }
    public float getY() { return this.y; }
    public void setY(final float y) { this.y = y; }
}
