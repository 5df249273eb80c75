package n5;

import de.zentedor.rwc.connect.R;

/** Colours. */
public final class Colors {
    public static final int k = R.color.infoable_text_plain;
    public static final int l = R.color.infoable_text_alt;
    public static final int m = R.color.infoable_text_dark;
}
