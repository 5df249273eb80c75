/*
 * Pairs each statistics kind with its name in requests and replies and the string resource of its
 * unit. of finds a kind by comparing each constant's key, so a null or unknown name yields null.
 * Only fill cycles are declared.
 */
package app.action;

/**
 * The kinds of statistics, by their name in requests and replies, with the unit of their values.
 */
public enum StatisticsType {
    stFillCycles("fillCycles", de.zentedor.rwc.connect.R.string.unit_fill_cycles);

    private final String key;
    private final int unitRes;

    StatisticsType(final String key, final int unitRes) {
        this.key = key;
        this.unitRes = unitRes;
    }

    public final String getKey() {
        return this.key;
    }

    public final int getUnitRes() {
        return this.unitRes;
    }

    /** Null for an unknown name. */
    public static final StatisticsType of(final String key) {
        for (final StatisticsType t : values()) if (t.key.equals(key)) return t;
        return null;
    }
}
