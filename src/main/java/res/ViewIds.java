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
    public static final int subpage_layout = R.id.subpage_layout;
    public static final int helpButton = R.id.help_button;
    public static final int infoButton = R.id.info_button;
    public static final int loginView = R.id.login_view;
    public static final int firstExtra = R.id.key_scan_mode;
    public static final int cameraView = R.id.camera_view;
    public static final int torchButton = R.id.torch_button;
    public static final int STATE_KEY = R.id.key_edit_variant;
}
