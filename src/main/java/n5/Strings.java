/*
 * Exposes layout resource ids from the generated R class as constants for the main page and the
 * custom views; each value is a layout id to inflate, not a string.
 */
package n5;

import de.zentedor.rwc.connect.R;

/** Layouts. */
public final class Strings {
    public static final int mainpage = R.layout.mainpage;
    public static final int mainpage_buttons = R.layout.mainpage_buttons;

    public static final int ui_item_list_view = R.layout.ui_item_list_view;
    public static final int ui_category_info_view = R.layout.ui_category_info_view;
    public static final int ui_infoable_button = R.layout.ui_infoable_button;
    public static final int ui_details_button = R.layout.ui_details_button;

    public static final int ui_statistic_bar_chart_legend_view = R.layout.ui_statistic_bar_chart_legend_view;
    public static final int ui_statistic_hygiene_element_view = R.layout.ui_statistic_hygiene_element_view;
    public static final int ui_sc_profiles_ov_view = R.layout.ui_sc_profiles_ov_view;
}
