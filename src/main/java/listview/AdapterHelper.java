/*
 * Holds at most one list reference. attach stores it, replacing any earlier one, and detach clears
 * it.
 */
package listview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Ties an adapter (H) of items (T) to the list (L) it is attached to.
 */
public final class AdapterHelper<L extends RecyclerView, T, H> {
    /**
     * Null until attach and again after detach.
     */
    private L list = null;

    public final void attach(final L list) {
        this.list = list;
    }

    /** Lets go of the list; a null helper is passed over. */
    public static final void detach(final AdapterHelper<?, ?, ?> helper) {
        if (helper != null) helper.list = null;
    }
}
