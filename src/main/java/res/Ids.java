package res;

import de.zentedor.rwc.connect.R;

/** View ids. */
public final class Ids {
    public static final int title = R.id.title;
    public static final int subline = R.id.subline;
    public static final int picture = R.id.picture;
    public static final int arrow = R.id.arrow;
}
