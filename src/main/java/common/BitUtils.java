/*
 * Tests whether every bit of a mask is set; for example, 6 with 2 gives true.
 */
package common;

/**
 * Flag tests.
 */
public final class BitUtils {
    private BitUtils() {}

    public static final boolean isSet(final int flags, final int bit) {
        return (flags & bit) == bit;
    }
}
