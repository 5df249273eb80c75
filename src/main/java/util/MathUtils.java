/*
 * Thin wrappers over Math and String.format for maximums, fixed-decimal text and rounding.
 */
package util;

/**
 * Number helpers.
 */
public final class MathUtils {
    private MathUtils() {}

    public static final long max(final long a, final long b) {
        return Math.max(a, b);
    }

    public static final int max(final int a, final int b) {
        return Math.max(a, b);
    }

    /** The value with the given number of decimals, not localized. */
    public static final String format(final double value, final int decimals) {
        // Locale.ROOT keeps the decimal point a '.', so format(3.14159, 2) gives "3.14".
        return String.format(java.util.Locale.ROOT, "%." + decimals + "f", value);
    }

    /** Rounds to the given number of decimals. */
    public static final double round(final float value, final int decimals) {
        final double factor = Math.pow(10, decimals);
        // Math.round rounds halves up, so round(2.5f, 0) gives 3.0 and round(-2.5f, 0) gives -2.0.
        return Math.round(value * factor) / factor;
    }
}
