package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for the chart library: a series drawn as a line, optionally filled below and with circles at its points. */
public class LineDataSet extends DataSet<Entry> {
    private boolean drawFilled = false;
    private boolean drawCircles = true;

    public LineDataSet(final List<Entry> entries, final String label) {
        super(entries, label);
    }

    public void setDrawFilled(final boolean filled) { this.drawFilled = filled; }
    public boolean isDrawFilledEnabled() { return this.drawFilled; }
    public void setDrawCircles(final boolean circles) { this.drawCircles = circles; }
    public boolean isDrawCirclesEnabled() { return this.drawCircles; }
}
