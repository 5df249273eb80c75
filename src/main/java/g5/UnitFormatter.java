/*
 * Turns a volume stored in litres into the number and unit label for a unit system. US gives
 * gallons; every other system, including a null one, keeps litres.
 */
package g5;

import q7.Metric;

/**
 * Converts volumes kept in litres into the unit of a unit system.
 */
public final class UnitFormatter {
    private static final double LITRES_PER_GALLON = 3.785411784;

    private final Metric metric;

    private UnitFormatter(final Metric metric) {
        this.metric = metric;
    }

    public static final UnitFormatter of(final Metric metric) {
        return new UnitFormatter(metric == null ? Metric.METRIC : metric);
    }

    public final String getUnit() {
        return this.metric == Metric.US ? "gal" : "l";
    }

    /** The litres in this unit. */
    public final double convert(final double litres) {
        // Other systems return the input unchanged. For example, 10 litres under US gives 10 /
        // 3.785411784 ≈ 2.64 gallons.
        return this.metric == Metric.US ? litres / LITRES_PER_GALLON : litres;
    }
}
