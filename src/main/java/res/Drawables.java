package res;

import de.zentedor.rwc.connect.R;

/** Drawables. */
public final class Drawables {
    public static final int rowArrow = R.drawable.ic_next;
    public static final int rowBackground = R.drawable.row_background;
    public static final int expandedIndicator = R.drawable.ic_expanded;
    public static final int collapsedIndicator = R.drawable.ic_collapsed;
}
