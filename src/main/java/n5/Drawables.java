/*
 * Exposes the app's button background and button icon drawable resource ids from the generated R
 * class as constants in this package.
 */
package n5;

import de.zentedor.rwc.connect.R;

/** Drawables. */
public final class Drawables {
    public static final int button_plain = R.drawable.button_plain;
    public static final int button_alt = R.drawable.button_alt;
    public static final int button_dark = R.drawable.button_dark;
    public static final int ic_button_arrow = R.drawable.ic_button_arrow;
    public static final int ic_button_lock = R.drawable.ic_button_lock;
}
