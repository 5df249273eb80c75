package com.github.mikephil.charting.data;

/** Stand-in for the chart library: the data of a bar chart. */
public class BarData extends ChartData<BarDataSet> {
    public BarData(final BarDataSet set) {
        super(set);
    }
}
