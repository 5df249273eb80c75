/*
 * Maps chart x positions to label texts, and AxisFormatter adapts such a mapping to the chart
 * library's ValueFormatter so that an axis shows those labels.
 */
package app.format;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The labels of a chart's x positions.
 */
public interface ChartLabels {
    /** The label at x, or an empty text outside the data. */
    String getLabel(float x);

    /** Labels an x axis with the labels. */
    final class AxisFormatter extends ValueFormatter {
        private final ChartLabels labels;

        public AxisFormatter(final ChartLabels labels) {
            this.labels = labels;
        }

        @Override
        public final String getFormattedValue(final float value) {
            // Without labels, every position is shown as an empty text.
            return this.labels == null ? "" : this.labels.getLabel(value);
        }
    }
}
