package util;

import java.util.List;

/**
 * List reads that tolerate a null list and an index out of range.
 */
public final class PipeUtils {
    private PipeUtils() {}

    public static final <T> T getOrDefault(final List<T> list, final int index, final T defaultValue) {
        return list == null || index < 0 || index >= list.size() ? defaultValue : list.get(index);
    }

    public static final <T> T getOrNull(final List<T> list, final int index) {
        return getOrDefault(list, index, null);
    }

    public static final <T> T get(final List<T> list, final int index) {
        return getOrNull(list, index);
    }

    public static final int size(final List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static final boolean isEmpty(final java.util.Collection<?> items) {
        return items == null || items.isEmpty();
    }

    /** A new list of the items, typed as the wider element type. */
    public static final <T> List<T> toList(final java.util.Collection<? extends T> items) {
        return items == null ? new java.util.ArrayList<T>() : new java.util.ArrayList<T>(items);
    }
}
