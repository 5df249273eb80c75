package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.zentedor.tools.ui.BaseDialog;

import java.util.List;

/**
 * List view adapter: each row is inflated from one layout and bound by the subclass.
 */
public abstract class SimpleListAdapter<T> extends ArrayAdapter<T> {
    private final int layoutId;

    protected SimpleListAdapter(final BaseDialog dialog, final int layoutId, final List<T> items) {
        super(dialog, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(this.layoutId, parent, false);
        bindView(view, getItem(position), position);
        return view;
    }

    protected abstract void bindView(View view, T item, int position);
}
