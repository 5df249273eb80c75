/*
 * Holds entries of a summary list whose title comes from a string resource or from plain text,
 * with a plain-text subtitle; a resource id of 0 marks the text form.
 */
package app.model;

import android.content.Context;

/**
 * Lines of a summary list: a title and a value text under it.
 */
public final class Summary {
    private Summary() {}

    /** A title given as text or as a string resource, and its subtitle text. */
    public static final class Line {
        private final int titleRes;
        private final String title;
        private final String subtitle;

        public Line(final int titleRes, final String subtitle) {
            this.titleRes = titleRes;
            this.title = null;
            this.subtitle = subtitle;
        }

        public Line(final String title, final String subtitle) {
            this.titleRes = 0;
            this.title = title;
            this.subtitle = subtitle;
        }

        public final String getTitle(final Context context) {
            // A nonzero id is resolved through the context each call; a line built from text
            // returns that text, which may be null, and getSubtitle ignores the context.
            return this.titleRes != 0 ? context.getString(this.titleRes) : this.title;
        }

        public final String getSubtitle(final Context context) {
            return this.subtitle;
        }
    }
}
