package res;

import de.zentedor.rwc.connect.R;

/** Drawables. */
public final class Drawables {
    public static final int expandedIndicator = R.drawable.ic_expanded;
    public static final int collapsedIndicator = R.drawable.ic_collapsed;
}
