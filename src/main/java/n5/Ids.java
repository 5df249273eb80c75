package n5;

import de.zentedor.rwc.connect.R;

/** Strings. */
public final class Ids {
    public static final int pc = R.string.logout;
    public static final int m1 = R.string.cancel;
    public static final int z1 = R.string.infoable_placeholder;
}
