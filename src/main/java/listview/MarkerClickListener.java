/*
 * Receives the adapter, the clicked view, the row's position and its item.
 */
package listview;

import android.view.View;

import adapter.SimpleListAdapter;

/**
 * Told which row of a list was clicked.
 */
public interface MarkerClickListener<T> {
    void onItemClick(SimpleListAdapter<T> parent, View caller, int position, T item);
}
