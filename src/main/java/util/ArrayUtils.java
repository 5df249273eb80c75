package util;

/** Array helpers. */
public final class ArrayUtils {
    private ArrayUtils() {}

    /** A shallow copy; null stays null. */
    public static final <T> T[] copy(final T[] array) {
        return array == null ? null : array.clone();
    }
}
