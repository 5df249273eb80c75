/*
 * Throws a NullPointerException on null and otherwise returns the value, so the check can sit
 * inline in an expression.
 */
package app.activity;

/**
 * Checks of values the code relies on.
 */
public final class Preconditions {
    private Preconditions() {}

    public static final <T> T checkNotNull(final T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }
}
