/*
 * Holds one set, where the library holds a list.
 */
package com.github.mikephil.charting.data;

/** Stand-in for the chart library: the data sets a chart shows. */
public class ChartData<T extends DataSet<?>> {
    private final T set;

    public ChartData(final T set) {
        this.set = set;
    }

    public T getDataSet() { return this.set; }
    public float getYMin() { return this.set == null ? 0 : this.set.getYMin(); }
    public float getYMax() { return this.set == null ? 0 : this.set.getYMax(); }
    public int getEntryCount() { return this.set == null ? 0 : this.set.getEntryCount(); }
}
