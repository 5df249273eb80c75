/*
 * Builds an EnumSet from at least one element, which fixes the enum type.
 */
package util;

import java.util.EnumSet;

/**
 * EnumSet helpers.
 */
public final class SetUtils {
    private SetUtils() {}

    @SafeVarargs
    public static final <E extends Enum<E>> EnumSet<E> enumSetOf(final E first, final E... rest) {
        return EnumSet.of(first, rest);
    }
}
