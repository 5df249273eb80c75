package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for the chart library: the slices of a pie, with the gap between them and the shift of a selected slice. */
public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace = 0f;
    private float selectionShift = 18f;

    public PieDataSet(final List<PieEntry> entries, final String label) {
        super(entries, label);
    }

    /**
     * Kept as degrees, where the library converts this 0 to 20 range from dp.
     */
    public void setSliceSpace(final float degrees) { this.sliceSpace = Math.max(0f, Math.min(20f, degrees)); }
    public float getSliceSpace() { return this.sliceSpace; }
    public void setSelectionShift(final float shift) { this.selectionShift = shift; }
    public float getSelectionShift() { return this.selectionShift; }
}
