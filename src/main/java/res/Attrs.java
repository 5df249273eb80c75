/*
 * Theme attribute ids, to be resolved against the current theme rather than read as values.
 */
package res;

import de.zentedor.rwc.connect.R;

/** Theme attributes. */
public final class Attrs {
    public static final int themeColor = R.attr.colorPrimary;
    public static final int LIST_SPACING = R.attr.listPreferredItemPaddingLeft;
    public static final int CHILD_INDENT = R.attr.listPreferredItemPaddingRight;
    /**
     * Resolves the same attribute as themeColor, so icons take the theme's primary colour.
     */
    public static final int ICON_COLOR = R.attr.colorPrimary;
    public static final int ICON_BACKGROUND = android.R.attr.colorBackground;
}
