/*
 * Maps the range names of a server reply to constants. of compares each constant's key in turn, so
 * an unmatched or null name yields null.
 */
package app.action;

/**
 * The periods statistics are shown for, by their name in the server's reply.
 */
public enum StatisticsRange {
    srWeek("week"), srMonth("month"), srYear("year");

    private final String key;

    StatisticsRange(final String key) {
        this.key = key;
    }

    /** Null for an unknown name. */
    public static final StatisticsRange of(final String key) {
        for (final StatisticsRange r : values()) if (r.key.equals(key)) return r;
        return null;
    }
}
