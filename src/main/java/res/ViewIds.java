package res;

import de.zentedor.rwc.connect.R;

/** View ids. */
public final class ViewIds {
    public static final int tv_loading_description = R.id.tv_loading_description;
    public static final int ll_back = R.id.ll_back;
    public static final int iv_back = R.id.iv_back;
    public static final int iv_menu = R.id.iv_menu;
    public static final int ll_next_page = R.id.ll_next_page;
    public static final int tv_next_page = R.id.tv_next_page;
    public static final int iv_next_page = R.id.iv_next_page;
    public static final int iv_next_page_arrow = R.id.iv_next_page_arrow;
    public static final int v_header_line = R.id.v_header_line;
    public static final int key_mode = R.id.key_mode;
    public static final int key_name = R.id.key_name;
    public static final int key_profile = R.id.key_profile;
    public static final int key_result = R.id.key_result;
    public static final int key_loader = R.id.key_loader;
    public static final int key_started = R.id.key_started;
    public static final int key_button_enabled = R.id.key_button_enabled;
    public static final int title = R.id.title;
    public static final int subtitle = R.id.subtitle;
    public static final int details = R.id.details;
    public static final int summary = R.id.summary;
    public static final int connect_button = R.id.connect_button;
    public static final int close_button = R.id.close_button;
}
