package com.github.mikephil.charting.components;

/** Stand-in for the chart library: the chart's legend. */
public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    private boolean wordWrap = false;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;

    public void setWordWrapEnabled(final boolean enabled) {
        this.wordWrap = enabled;
    }

    public boolean isWordWrapEnabled() {
        return this.wordWrap;
    }

    public void setVerticalAlignment(final LegendVerticalAlignment alignment) {
        this.verticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return this.verticalAlignment;
    }
}
