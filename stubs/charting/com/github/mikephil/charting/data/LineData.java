package com.github.mikephil.charting.data;

/** Stand-in for the chart library: the data of a line chart. */
public class LineData extends ChartData<LineDataSet> {
    public LineData(final LineDataSet set) {
        super(set);
    }
}
