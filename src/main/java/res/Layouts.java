package res;

import de.zentedor.rwc.connect.R;

/** Layouts. */
public final class Layouts {
    public static final int simpleRowView = R.layout.simple_row_view;
}
