package n5;

import de.zentedor.rwc.connect.R;

/** Layouts. */
public final class Strings {
    public static final int w = R.layout.mainpage;
    public static final int q0 = R.layout.mainpage_buttons;
    public static final int a = R.layout.ui_details_button;
}
