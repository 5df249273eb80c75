/*
 * Supplies the data rows of a HeaderFooterAdapter from its own list, which the parent reads
 * through getDataCount, getDataItem and indexOf. A row's adapter position is the header count plus
 * its data index. setItems and the constructor copy items in, so later changes to the caller's
 * list do not show. The optional header is inflated only on attach, where the list's context is at
 * hand.
 */
package adapter;

import app.ui.adapter.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items, between its headers and footers.
 */
public abstract class DataAdapter<T> extends HeaderFooterAdapter<T> {
    private final List<T> items = new ArrayList<>();

    /** Shows these items; notify redraws the list. */
    @SuppressWarnings("unchecked")
    public final <A extends DataAdapter<T>> A setItems(final List<? extends T> items, final boolean notify) {
        this.items.clear();
        if (items != null) this.items.addAll(items);
        if (notify) notifyDataSetChanged();
        // The unchecked cast lets a subclass chain its own methods; assigning the result to a type
        // the adapter is not throws ClassCastException at the call site.
        return (A) this;
    }

    @Override
    protected final int getDataCount() {
        return this.items.size();
    }

    @Override
    protected final T getDataItem(final int dataIndex) {
        return dataIndex >= 0 && dataIndex < this.items.size() ? this.items.get(dataIndex) : null;
    }

    @Override
    protected final int indexOf(final T item, final int fromIndex) {
        // Matches by identity, not equals; a negative fromIndex starts the search at 0.
        for (int i = Math.max(0, fromIndex); i < this.items.size(); i++) if (this.items.get(i) == item) return i;
        return -1;
    }

    /** The shown items themselves; changes show after a notify. */
    public final List<T> getItems() {
        return this.items;
    }

    /** Redraws every row that shows the item. */
    public final void updateItem(final T item) {
        // Example: with one header and the item at data indexes 2 and 5, positions 3 and 6 are
        // notified. The search resumes after each hit until indexOf returns -1.
        for (int i = indexOf(item, 0); i >= 0; i = indexOf(item, i + 1)) notifyItemChanged(getHeaderCount() + i);
    }

    protected DataAdapter() {}

    protected DataAdapter(final List<? extends T> items) {
        if (items != null) this.items.addAll(items);
    }

    private boolean treeHeader = false;
    private android.view.View header = null;

    /** A header row (layout pipes_header) above the items, added once the list is attached. */
    public final void setPipeTreeHeader(final boolean shown) {
        this.treeHeader = shown;
        if (!shown && this.header != null) removeHeaderView(this.header, true);
        if (!shown) this.header = null;
    }

    @Override
    public void onAttachedToRecyclerView(final androidx.recyclerview.widget.RecyclerView list) {
        super.onAttachedToRecyclerView(list);
        // The null check keeps a second attach from adding the header twice.
        if (this.treeHeader && this.header == null) addHeader(this.header = de.zentedor.tools.ui.ViewUtils.inflate(list.getContext(), res.Layouts.pipes_header, null), true);
    }
}
