/*
 * Wraps a chart legend so its styling can be chained: each setter changes the held legend directly
 * and returns this wrapper.
 */
package app.chart;

import com.github.mikephil.charting.components.Legend;

/**
 * Styles a chart's legend through chained setters.
 */
public final class ChartLegend {
    private final Legend legend;

    /**
     * The legend is held, not copied, so every change shows on the chart that owns it.
     */
    public ChartLegend(final Legend legend) {
        this.legend = legend;
    }

    public final ChartLegend setWordWrap(final boolean wrap) {
        this.legend.setWordWrapEnabled(wrap);
        return this;
    }

    public final ChartLegend setVerticalAlignment(final Legend.LegendVerticalAlignment alignment) {
        this.legend.setVerticalAlignment(alignment);
        return this;
    }

    public final ChartLegend setTextSize(final float size) {
        this.legend.setTextSize(size);
        return this;
    }

    /** The same offset from both edges. */
    public final ChartLegend setOffset(final float offset) {
        this.legend.setXOffset(offset);
        this.legend.setYOffset(offset);
        return this;
    }
}
