package res;

import de.zentedor.rwc.connect.R;

/** Layouts. */
public final class Layouts {
    public static final int simpleRowView = R.layout.simple_row_view;
    public static final int wheel_item = R.layout.wheel_item;
    public static final int devicesOverview = R.layout.devices_overview;
    public static final int subpage = R.layout.subpage_content;
}
