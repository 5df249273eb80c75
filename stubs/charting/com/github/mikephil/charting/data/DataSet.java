package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the chart library: the entries of one series, with its label and colours. */
public class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private int valueTextColor = 0xFF000000;

    public DataSet(final List<T> entries, final String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
        this.colors.add(0xFF8CEAFF);
    }

    public List<T> getEntries() { return this.entries; }
    public int getEntryCount() { return this.entries.size(); }
    public String getLabel() { return this.label; }
    public List<Integer> getColors() { return this.colors; }
    public void setColors(final List<Integer> colors) { this.colors = colors; }

    public void setColor(final int color) {
        this.colors = new ArrayList<>();
        this.colors.add(color);
    }

    /** The colour of the entry at this index; colours repeat. */
    public int getColor(final int index) {
        return this.colors.isEmpty() ? 0xFF000000 : this.colors.get(index % this.colors.size());
    }

    public void setDrawValues(final boolean draw) { this.drawValues = draw; }
    public boolean isDrawValuesEnabled() { return this.drawValues; }
    public void setValueTextColor(final int color) { this.valueTextColor = color; }
    public int getValueTextColor() { return this.valueTextColor; }
    public void setHighlightEnabled(final boolean enabled) { this.highlightEnabled = enabled; }
    public boolean isHighlightEnabled() { return this.highlightEnabled; }

    /**
     * Min and max are recomputed on each call, so a changed entry y shows at once; the library
     * caches them until notifyDataSetChanged.
     */
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (final T e : this.entries) min = Math.min(min, e.getY());
        return this.entries.isEmpty() ? 0 : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (final T e : this.entries) max = Math.max(max, e.getY());
        return this.entries.isEmpty() ? 0 : max;
    }
}
