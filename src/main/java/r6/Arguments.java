/*
 * Static helpers that turn ints into grouped display text, dialog tags and locked wheel entries,
 * and that range-check or divide them.
 */
package r6;

import java.text.NumberFormat;

/**
 * Formats values for display.
 */
public final class Arguments {
    private Arguments() {}

    /** A whole number with the locale's grouping. */
    public static final String formatGrouped(final int value) {
        // Uses the default locale at call time. For example, 1234567 becomes 1,234,567 in an
        // English locale.
        return NumberFormat.getIntegerInstance().format(value);
    }

    /** The value as a dialog tag. */
    public static final String toTag(final int value) {
        return Integer.toString(value);
    }

    /** A wheel entry that holds the value; locked, it is carried along and not shown as a wheel. */
    public static final app.wheel.OptionItem toEntry(final int value) {
        final app.wheel.OptionItem entry = new app.wheel.OptionItem().setItems(Integer.toString(value));
        // Locking is set through the static setter after the value is set on the entry.
        app.wheel.OptionItem.setLocked(entry, true);
        return entry;
    }

    public static final boolean isInRange(final int value, final int min, final int max) {
        // Both bounds are inclusive: isInRange(5, 5, 10) and isInRange(10, 5, 10) are both true.
        return value >= min && value <= max;
    }

    /** a / b as a float; 0 for b = 0. */
    public static final float divide(final int a, final int b) {
        // Casting before dividing keeps the fraction, so divide(1, 4) gives 0.25, not 0.
        return b == 0 ? 0f : (float) a / b;
    }
}
