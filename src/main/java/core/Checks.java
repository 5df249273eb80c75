/*
 * Guards for arguments and results; each returns the value it accepts, so it can wrap an
 * expression inline.
 */
package core;

/**
 * Checks that throw on a bad value.
 */
public final class Checks {
    private Checks() {}

    public static final <T> T checkNotNull(final T value) {
        if (value == null) {
            throw new NullPointerException("Value is null");
        }
        return value;
    }

    /**
     * Zero passes the check.
     */
    public static final void checkNotNegative(final int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Negative value: " + value);
        }
    }

    /**
     * For the value a call gave back: null means the call failed.
     */
    public static final <T> T checkReturned(final T value) {
        if (value == null) {
            // IllegalStateException rather than NullPointerException marks a failed call, not a
            // bad argument.
            throw new IllegalStateException("Call returned null");
        }
        return value;
    }
}
