/*
 * Drawable ids for list item backgrounds and for pipes groups, with GROUP_TOP and GROUP as
 * separate drawables.
 */
package res;

import de.zentedor.rwc.connect.R;

/** Background drawables. */
public final class Backgrounds {
    public static final int itemBackground = R.drawable.list_item_background;
    public static final int GROUP_TOP = R.drawable.pipes_group_top;
    public static final int GROUP = R.drawable.pipes_group;
}
