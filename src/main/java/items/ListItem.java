/*
 * Holds the data for each kind of row in a mixed list, one nested class per kind, read through
 * getters. All fields are set at construction and never change, except the open flag of an
 * expandable row, which setExpanded changes in place.
 */
package items;

/**
 * One row of a mixed list; its kind decides how the row looks.
 */
public abstract class ListItem {
    /** A heading row. */
    public static final class TitleItem extends ListItem {
        /**
         * A CharSequence, so styled text keeps its spans.
         */
        private final CharSequence title;

        public TitleItem(final CharSequence title) {
            this.title = title;
        }

        public final CharSequence getTitle() {
            return this.title;
        }
    }

    /** A row with an icon, a title and a subtitle. */
    public static final class InfoItem extends ListItem {
        /**
         * The title and subtitle are stored exactly as given, including null; both may be styled
         * text.
         */
        private final CharSequence title;
        private final CharSequence subtitle;
        private final int icon;

        public InfoItem(final CharSequence title, final CharSequence subtitle, final int icon) {
            this.title = title;
            this.subtitle = subtitle;
            this.icon = icon;
        }

        public final CharSequence getTitle() {
            return this.title;
        }

        public final CharSequence getSubtitle() {
            return this.subtitle;
        }

        public final int getIcon() {
            return this.icon;
        }
    }

    /** A row that opens and closes its content; it keeps whether it is open. */
    public static final class ExpandableItem extends ListItem {
        private final CharSequence title;
        private final CharSequence subtitle;
        /**
         * Starts with the constructor's value and lives in the row object, so the open state lasts
         * as long as that object.
         */
        private boolean expanded;

        public ExpandableItem(final CharSequence title, final CharSequence subtitle, final boolean expanded) {
            this.title = title;
            this.subtitle = subtitle;
            this.expanded = expanded;
        }

        public final CharSequence getTitle() {
            return this.title;
        }

        public final CharSequence getSubtitle() {
            return this.subtitle;
        }

        public final boolean isExpanded() {
            return this.expanded;
        }

        public final void setExpanded(final boolean expanded) {
            this.expanded = expanded;
        }
    }

    /** A row of two lines; a color style other than 0 is a text appearance for both. */
    public static final class DualTextItem extends ListItem {
        /**
         * Unlike the other rows, both lines here are plain Strings, so they carry no styling
         * spans.
         */
        private final String primary;
        private final String secondary;
        private final int colorStyle;

        public DualTextItem(final String primary, final String secondary, final int colorStyle) {
            this.primary = primary;
            this.secondary = secondary;
            this.colorStyle = colorStyle;
        }

        public final String getPrimary() {
            return this.primary;
        }

        /** Null hides the second line. */
        public final String getSecondary() {
            return this.secondary;
        }

        public final int getColorStyle() {
            return this.colorStyle;
        }
    }
}
