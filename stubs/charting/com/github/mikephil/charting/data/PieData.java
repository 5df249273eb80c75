package com.github.mikephil.charting.data;

/** Stand-in for the chart library: the data of a pie chart. */
public class PieData extends ChartData<PieDataSet> {
    public PieData(final PieDataSet set) {
        super(set);
    }
}
