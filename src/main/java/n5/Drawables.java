package n5;

import de.zentedor.rwc.connect.R;

/** Drawables. */
public final class Drawables {
    public static final int m = R.drawable.button_plain;
    public static final int n = R.drawable.button_alt;
    public static final int o = R.drawable.button_dark;
    public static final int B = R.drawable.ic_button_arrow;
    public static final int l = R.drawable.ic_button_lock;
}
