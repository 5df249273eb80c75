/*
 * Backs a ListView with an ArrayAdapter that inflates every row from a single layout and leaves
 * filling the row to the subclass's bindView. The longer constructor also wires the list: it sets
 * the choice mode, installs this adapter and translates clicks from list positions to item
 * positions before calling the listener.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.zentedor.tools.ui.BaseDialog;

import java.util.List;

import listview.MarkerClickListener;

/**
 * List view adapter: each row is inflated from one layout and bound by the subclass.
 */
public abstract class SimpleListAdapter<T> extends ArrayAdapter<T> {
    private final int layoutId;

    protected SimpleListAdapter(final BaseDialog dialog, final int layoutId, final List<T> items) {
        super(dialog, layoutId, items);
        this.layoutId = layoutId;
    }

    /** Shows the items in the list view; a click on an item row (not a header or footer) goes to the listener. */
    protected SimpleListAdapter(final BaseDialog dialog, final int layoutId, final List<T> items, final ListView listView, final MarkerClickListener<T> listener, final int choiceMode) {
        this(dialog, layoutId, items);
        listView.setChoiceMode(choiceMode);
        listView.setAdapter(this);
        listView.setOnItemClickListener((parent, view, listPosition, id) -> {
            // List positions count the list's header views first, so with 2 headers a click at
            // position 2 is item 0. Positions outside 0 to getCount() - 1, such as header and
            // footer rows, are ignored, as is every click when there is no listener.
            final int position = listPosition - listView.getHeaderViewsCount();
            if (listener != null && position >= 0 && position < getCount()) listener.onItemClick(this, view, position, getItem(position));
        });
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A recycled row is reused as it is, so bindView must set every view it touches or old
        // values remain.
        final View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(this.layoutId, parent, false);
        bindView(view, getItem(position), position);
        return view;
    }

    protected abstract void bindView(View view, T item, int position);
}
