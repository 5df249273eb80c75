/*
 * Null-tolerant array reads: each helper checks the array and the index before touching it, and
 * answers with null, false or the fallback instead of throwing.
 */
package util;

/** Array helpers. */
public final class ArrayUtils {
    private ArrayUtils() {}

    /** A shallow copy; null stays null. */
    public static final <T> T[] copy(final T[] array) {
        // The elements are shared with the original; only the array itself is new.
        return array == null ? null : array.clone();
    }

    /** The element at the index, or null outside the array. */
    public static final <T> T getAt(final T[] array, final int index) {
        // Example: index 3 of a three-element array gives null.
        return array != null && index >= 0 && index < array.length ? array[index] : null;
    }

    /** True for null or no bytes. */
    public static final boolean isEmpty(final byte[] array) {
        return array == null || array.length == 0;
    }

    /** The value at the index, or the fallback outside the array. */
    public static final float getOrDefault(final float[] array, final int index, final float fallback) {
        return array != null && index >= 0 && index < array.length ? array[index] : fallback;
    }
}
