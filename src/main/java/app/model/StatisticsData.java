/*
 * Holds one statistic over one period as parallel lists of labels, cycle counts and litres. It
 * turns them into chart bars, axis labels, a total/mean/highest summary and a hygiene-card column.
 * Result parses a statistics reply into such objects keyed by period and kind. It adds each period
 * it finds and replaces earlier data for the same period and kind.
 */
package app.model;

import com.github.mikephil.charting.data.BarEntry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.action.StatisticsRange;
import app.action.StatisticsType;
import app.format.ChartLabels;
import app.info.StatisticValues;
import util.StringUtils;

/**
 * One kind of statistics over one period: a value per label (day or month), as a bar each.
 */
public final class StatisticsData implements ChartLabels {
    /**
     * The three lists grow together in read, one entry each per item, so they stay the same
     * length.
     */
    private final List<String> labels = new ArrayList<>();
    private final List<Float> values = new ArrayList<>();
    private final List<Float> volumes = new ArrayList<>();

    @Override
    public final String getLabel(final float x) {
        // The chart passes float positions; rounding maps e.g. 1.6 to label 2, and positions
        // outside the list give an empty label.
        final int i = Math.round(x);
        return i >= 0 && i < this.labels.size() ? this.labels.get(i) : "";
    }

    /** One bar per label; null without values. */
    public final List<BarEntry> getBarEntries() {
        if (this.values.isEmpty()) return null;
        final List<BarEntry> entries = new ArrayList<>();
        // The bar's x is the item's index, matching getLabel.
        for (int i = 0; i < this.values.size(); i++) entries.add(new BarEntry(i, this.values.get(i)));
        return entries;
    }

    /** Total, mean and highest value of the period. */
    public final List<Summary.Line> getItems() {
        float total = 0, max = 0;
        // max starts at 0, so the highest shown is never below 0; e.g. values 2, 4 and 6 give
        // total 12, mean 4.0 and highest 6.
        for (final Float v : this.values) { total += v; max = Math.max(max, v); }
        final List<Summary.Line> lines = new ArrayList<>();
        lines.add(new Summary.Line(de.zentedor.rwc.connect.R.string.statistics_total, StringUtils.formatDouble(total, 0, true)));
        lines.add(new Summary.Line(de.zentedor.rwc.connect.R.string.statistics_mean, StringUtils.formatDouble(this.values.isEmpty() ? 0 : total / this.values.size(), 1, true)));
        lines.add(new Summary.Line(de.zentedor.rwc.connect.R.string.statistics_highest, StringUtils.formatDouble(max, 0, true)));
        return lines;
    }

    /** The period as a column of the hygiene card: its cycles and litres over its labels (days for week and month); the range is the least and most litres of a cycle over the labels with cycles. */
    public final StatisticValues getValues() {
        float count = 0, total = 0, min = Float.MAX_VALUE, max = 0;
        for (int i = 0; i < this.values.size(); i++) {
            count += this.values.get(i);
            total += this.volumes.get(i);
            // Labels without cycles add their litres to the total but stay out of the range, which
            // avoids dividing by zero.
            if (this.values.get(i) > 0) {
                final float litres = this.volumes.get(i) / this.values.get(i);
                min = Math.min(min, litres);
                max = Math.max(max, litres);
            }
        }
        // When no label had cycles, max stays 0 and the minimum is reported as 0 instead of
        // Float.MAX_VALUE. E.g. values 2, 0, 4 with volumes 20, 0, 60 give 6 cycles, 80 litres and
        // a range of 10 to 15 over 3 labels.
        return new StatisticValues(Math.round(count), total, max > 0 ? min : 0, max, this.values.size());
    }

    /** The statistics of every period and kind in a reply. */
    public static final class Result {
        private final Map<StatisticsRange, Map<StatisticsType, StatisticsData>> ranges = new EnumMap<>(StatisticsRange.class);
        private final List<Integer> colors = new ArrayList<>();

        public Result() {
            // The list starts with one fixed color.
            this.colors.add(0xFF64B5F6);
        }

        /** Empty when the period did not come. */
        public final Map<StatisticsType, StatisticsData> getByRange(final StatisticsRange range) {
            final Map<StatisticsType, StatisticsData> m = this.ranges.get(range);
            // The empty map returned for a missing period is not stored, so putting into it
            // changes nothing here.
            return m != null ? m : new EnumMap<StatisticsType, StatisticsData>(StatisticsType.class);
        }

        public final List<Integer> getColors() {
            return this.colors;
        }

        /** Adds the periods of a /statistics reply: type, then ranges of name and label/value/volume items. */
        public final Result read(final Document reply) {
            final NodeList types = reply.getElementsByTagName("type");
            // Only the first type element counts; an unknown or missing type makes the loop
            // condition false, so no range is read.
            final StatisticsType type = StatisticsType.of(types.getLength() > 0 ? types.item(0).getTextContent().trim() : "");
            final NodeList ranges = reply.getElementsByTagName("range");
            for (int r = 0; type != null && r < ranges.getLength(); r++) {
                final Element range = (Element) ranges.item(r);
                final StatisticsRange key = StatisticsRange.of(text(range, "name"));
                // Ranges whose name does not map to a period are skipped.
                if (key == null) continue;
                final StatisticsData data = new StatisticsData();
                final NodeList items = range.getElementsByTagName("item");
                for (int i = 0; i < items.getLength(); i++) {
                    data.labels.add(text((Element) items.item(i), "label"));
                    data.values.add(StringUtils.toFloat(text((Element) items.item(i), "value")));
                    // An item without a volume counts 0 litres.
                    data.volumes.add(StringUtils.toFloat(text((Element) items.item(i), "volume")));
                }
                if (!this.ranges.containsKey(key)) this.ranges.put(key, new EnumMap<StatisticsType, StatisticsData>(StatisticsType.class));
                // Keeps the other kinds already stored for the period and replaces only this
                // kind's data.
                this.ranges.get(key).put(type, data);
            }
            return this;
        }

        private static String text(final Element parent, final String tag) {
            final NodeList l = parent.getElementsByTagName(tag);
            // getElementsByTagName searches all descendants, so the first matching element at any
            // depth counts; a missing tag gives an empty string.
            return l.getLength() > 0 ? l.item(0).getTextContent().trim() : "";
        }
    }
}
