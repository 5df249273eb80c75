/*
 * A chart description whose one added setter moves its text by the same distance along both axes.
 */
package app.chart;

import com.github.mikephil.charting.components.Description;

/**
 * A chart's description kept the same offset from the right and the bottom edge.
 */
public final class ChartDescription extends Description {
    public final void setOffset(final float offset) {
        setXOffset(offset);
        setYOffset(offset);
    }
}
