/*
 * Colour resource ids for the list and pipes area backgrounds and for the two chart colours.
 */
package res;

import de.zentedor.rwc.connect.R;

/** Colours. */
public final class Colors {
    public static final int pipes_area_content = R.color.pipes_area_content;
    public static final int listBackground = R.color.list_item_background;

    public static final int CHART_PRIMARY = R.color.chart_primary;
    public static final int CHART_SECONDARY = R.color.chart_secondary;
}
