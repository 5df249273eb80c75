/*
 * Returns the value unless it is null; then it returns the given default, which may itself be
 * null.
 */
package lang;

/**
 * Defaults for null values.
 */
public final class Nulls {
    private Nulls() {}

    public static final <T> T orDefault(final T value, final T defaultValue) {
        return value == null ? defaultValue : value;
    }
}
