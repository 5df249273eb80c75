/*
 * Callback through which a screen's items ask for a page to open.
 */
package app.page;

import app.model.Connection;

/**
 * Opens the pages that a screen's items lead to.
 */
public interface PageListener {
    void openPage(Connection.PageItemModel page);
}
