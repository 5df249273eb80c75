/*
 * Gives the two dialog styles, DialogTheme and its NotCancelable variant, constant names for
 * dialog code.
 */
package res;

import de.zentedor.rwc.connect.R;

public final class Themes {
    public static final int THEME_CANCELABLE = R.style.DialogTheme;
    public static final int THEME_NOT_CANCELABLE = R.style.DialogTheme_NotCancelable;
}
