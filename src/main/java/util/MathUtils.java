package util;

/**
 * Number helpers.
 */
public final class MathUtils {
    private MathUtils() {}

    public static final long max(final long a, final long b) {
        return Math.max(a, b);
    }

    /** Rounds to the given number of decimals. */
    public static final double round(final float value, final int decimals) {
        final double factor = Math.pow(10, decimals);
        return Math.round(value * factor) / factor;
    }
}
