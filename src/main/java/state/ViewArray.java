/*
 * Wraps an array of views that SavedViewState saves and restores by position; the array is stored
 * as given and may hold empty slots.
 */
package state;

/** A fixed row of views, kept in slot order. */
public final class ViewArray<T> {
    public final T[] items;

    public ViewArray(final T[] items) {
        this.items = items;
    }
}
