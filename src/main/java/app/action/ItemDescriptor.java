/*
 * An info block's header icon and title, and its rows built for a view from an item source.
 */
package app.action;

import android.view.View;

import java.util.List;

import items.ListItem;

/**
 * One info block: header icon and title, and its rows.
 */
public interface ItemDescriptor {
    int getIcon();

    CharSequence getTitle();

    List<ListItem> getItems(View view, ItemSource<?> source);
}
