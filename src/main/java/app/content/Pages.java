/*
 * Groups a connection's content into pages, each a list of rows under one headline.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

import items.ListItem;

/**
 * Content pages of a connection.
 */
public final class Pages {
    private Pages() {}

    /** A headline over a list of rows. */
    public static final class Page extends ArrayList<ListItem> {
        private final String headline;

        public Page(final String headline, final List<? extends ListItem> items) {
            // The rows are copied into this list, so later changes to the list passed in do not
            // show here.
            super(items);
            this.headline = headline;
        }

        public final String getHeadline() {
            return this.headline;
        }
    }
}
