/*
 * Makes saved-state key prefixes from class names.
 */
package de.zentedor.tools.ui;

/**
 * Keys for saved state, made from a class name.
 */
public final class Tags {
    private Tags() {}

    public static final String forClass(final Class<?> c) {
        // E.g. String.class gives "java.lang.String."; the dot separates the class name from the
        // key appended to it.
        return c.getName() + ".";
    }
}
