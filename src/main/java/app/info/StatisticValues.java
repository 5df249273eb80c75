/*
 * Holds one period's fill-cycle counts and volumes and derives the mean per cycle and the rate per
 * day from them.
 */
package app.info;

/**
 * One column of fill-cycle statistics: the cycles counted in a period, their volume in litres and
 * the smallest and largest cycle.
 */
public final class StatisticValues {
    private final int count;
    private final double total;
    private final double rangeMin;
    private final double rangeMax;
    private final int days;

    public StatisticValues(final int count, final double total, final double rangeMin, final double rangeMax, final int days) {
        this.count = count;
        this.total = total;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        // Days is at least 1, so getRate never divides by zero; 0 days is treated as 1.
        this.days = Math.max(1, days);
    }

    /** Expanded gives the whole volume, else the mean volume of a cycle. */
    public final double getValue(final boolean expand) {
        return expand ? this.total : getSubValue();
    }

    /** The mean volume of a cycle. */
    public final double getSubValue() {
        // No cycles give 0 instead of a division by zero; 30 litres over 4 cycles give 7.5.
        return this.count == 0 ? 0 : this.total / this.count;
    }

    public final int getCount() {
        return this.count;
    }

    /** Cycles per day. */
    public final double getRate() {
        // For example, 14 cycles over 7 days give 2.0.
        return (double) this.count / this.days;
    }

    public final double getTotal() {
        return this.total;
    }

    public final double getRangeMin() {
        return this.rangeMin;
    }

    public final double getRangeMax() {
        return this.rangeMax;
    }
}
