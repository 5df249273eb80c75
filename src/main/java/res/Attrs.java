package res;

import de.zentedor.rwc.connect.R;

/** Theme attributes. */
public final class Attrs {
    public static final int themeColor = R.attr.colorPrimary;
}
