package res;

import de.zentedor.rwc.connect.R;

/** Layouts. */
public final class Strings {
    public static final int start_subpage = R.layout.start_subpage;
}
