package res;

import de.zentedor.rwc.connect.R;

/** Layouts. */
public final class Strings {
    public static final int start_subpage = R.layout.start_subpage;
    public static final int ui_subpage_header = R.layout.ui_subpage_header;
    public static final int ui_subpage_loading = R.layout.ui_subpage_loading;

    public static final int list_item_info_button = R.layout.list_item_info_button;
    public static final int list_item_image_text = R.layout.list_item_image_text;
    public static final int list_item_action = R.layout.list_item_action;
    public static final int list_item_action_alt = R.layout.list_item_action_alt;
    public static final int ui_sc_devices_ov_infos = R.layout.ui_sc_devices_ov_infos;
    public static final int ui_sc_devices_ov_item_description_item = R.layout.ui_sc_devices_ov_item_description_item;
}
