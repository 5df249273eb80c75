/*
 * Exposes the app's color resource ids from its generated R class as static constants in this
 * package, for category levels and infoable text; each is an id resolved through resources at
 * runtime.
 */
package n5;

import de.zentedor.rwc.connect.R;

/** Colors. */
public final class Colors {
    public static final int category_low = R.color.category_low;
    public static final int category_mid = R.color.category_mid;
    public static final int category_high = R.color.category_high;
    public static final int category_inactive = R.color.category_inactive;
    public static final int infoable_text_plain = R.color.infoable_text_plain;
    public static final int infoable_text_alt = R.color.infoable_text_alt;
    public static final int infoable_text_dark = R.color.infoable_text_dark;
}
