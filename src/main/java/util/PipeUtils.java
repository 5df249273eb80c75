/*
 * Reads list entries and sizes without failing on null lists or bad indexes; every getter funnels
 * into getOrDefault, which checks both before calling list.get.
 */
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

    /** The page's button at the index, or null. */
    public static final d5.MainpageConfig.Page.PageButton<?> getButton(final d5.MainpageConfig.Page page, final int index) {
        // The page itself must not be null; a null button list or a bad index gives null.
        return getOrNull(page.getButtons(), index);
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
        // Always returns a new ArrayList, empty for null, so callers may change it without
        // touching the source.
        return items == null ? new java.util.ArrayList<T>() : new java.util.ArrayList<T>(items);
    }

    /**
     * A List argument picks this overload over the Collection one; both give the same answer.
     */
    public static final boolean isEmpty(final List<?> list) {
        return list == null || list.isEmpty();
    }

    public static final boolean isInRange(final List<?> list, final int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /** -1 for a null list or an absent item. */
    public static final <T> int indexOf(final List<T> list, final T item) {
        // Matches by equals through List.indexOf, so the first equal element counts.
        return list == null ? -1 : list.indexOf(item);
    }
}
