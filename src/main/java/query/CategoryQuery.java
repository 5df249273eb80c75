/*
 * Keeps one Options object for the query's whole life. The constructor and init reset its folder
 * and filter to null and take the language from the context's first locale. Callers fill folder
 * and filter through the chained setters on the object getOptions returns.
 */
package query;

import android.content.Context;

/**
 * A query for a category: the folder to read and the filter to apply, in the app's language.
 */
public final class CategoryQuery {
    /**
     * Created once and never replaced. init clears it in place, so an Options reference taken
     * earlier sees the reset values.
     */
    private final Options options = new Options();

    public CategoryQuery(final Context context) {
        init(context);
    }

    /** Starts over with no folder and filter, in the context's language. */
    public final void init(final Context context) {
        this.options.folder = null;
        this.options.filter = null;
        // Only the language part of the locale is kept. For example, de-AT stores de.
        this.options.language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public final Options getOptions() {
        return this.options;
    }

    /** The values the query sends. */
    public static final class Options {
        private String folder;
        private String filter;
        private String language;

        public final Options setFolder(final String folder) {
            this.folder = folder;
            return this;
        }

        public final Options setFilter(final String filter) {
            this.filter = filter;
            return this;
        }

        public final String getFolder() {
            return this.folder;
        }

        public final String getFilter() {
            return this.filter;
        }

        public final String getLanguage() {
            return this.language;
        }
    }
}
