package res;

import de.zentedor.rwc.connect.R;

/** Background drawables. */
public final class Backgrounds {
    public static final int itemBackground = R.drawable.list_item_background;
}
