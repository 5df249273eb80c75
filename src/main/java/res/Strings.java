package res;

import de.zentedor.rwc.connect.R;

/** Layouts. */
public final class Strings {
    public static final int start_subpage = R.layout.start_subpage;
    public static final int ui_subpage_header = R.layout.ui_subpage_header;
    public static final int ui_subpage_loading = R.layout.ui_subpage_loading;
    public static final int view_inv_sh_building_details_selector = R.layout.view_inv_sh_building_details_selector;
    public static final int view_inv_sh_tapping_element = R.layout.view_inv_sh_tapping_element;
    public static final int view_inv_sh_contact_person = R.layout.view_inv_sh_contact_person;
    public static final int ui_selector_plus_minus = R.layout.ui_selector_plus_minus;
    public static final int ui_selection_previous_next = R.layout.ui_selection_previous_next;
    public static final int list_item_button_pair = R.layout.list_item_button_pair;
}
