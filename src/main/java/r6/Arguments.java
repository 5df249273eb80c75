package r6;

import java.text.NumberFormat;

/**
 * Formats values for display.
 */
public final class Arguments {
    private Arguments() {}

    /** A whole number with the locale's grouping. */
    public static final String D(final int value) {
        return NumberFormat.getIntegerInstance().format(value);
    }
}
