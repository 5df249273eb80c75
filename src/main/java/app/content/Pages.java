package app.content;

import java.util.ArrayList;
import java.util.List;

import b5.ListItem;

/**
 * Content pages of a connection.
 */
public final class Pages {
    private Pages() {}

    /** A headline over a list of rows. */
    public static final class Page {
        private final String headline;
        private final List<ListItem> items;

        public Page(final String headline, final List<? extends ListItem> items) {
            this.headline = headline;
            this.items = new ArrayList<>(items);
        }

        public final String getHeadline() {
            return this.headline;
        }

        public final List<ListItem> getItems() {
            return this.items;
        }
    }
}
