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

    public static final int stateKey = R.id.key_devices_state;
    public static final int itemKey = R.id.key_devices_item;
    public static final int updateKey = R.id.key_devices_update;
    public static final int screenTitle = R.id.screen_title;
    public static final int screenSubtitle = R.id.screen_subtitle;
    public static final int deviceLogo = R.id.device_logo;
    public static final int waitSpinner = R.id.wait_spinner;
    public static final int devicesOvInfos = R.id.devices_ov_infos;
    public static final int deviceSwitcher = R.id.device_switcher;
    public static final int actionListBottom = R.id.action_list_bottom;
    public static final int actionListTop = R.id.action_list_top;
    public static final int subpageTitle = R.id.subpage_title;
    public static final int listContainer = R.id.list_container;
    public static final int headerLabel = R.id.header_label;
    public static final int listView = R.id.list_view;
    public static final int action_title = R.id.action_title;
    public static final int action_list = R.id.action_list;
    public static final int action_progress = R.id.action_progress;
    public static final int action_container = R.id.action_container;
    public static final int action_title_alt = R.id.action_title_alt;
    public static final int action_list_alt = R.id.action_list_alt;
    public static final int action_progress_alt = R.id.action_progress_alt;
    public static final int action_container_alt = R.id.action_container_alt;
    public static final int action_icon = R.id.action_icon;
    public static final int action_text = R.id.action_text;
    public static final int item_description_title = R.id.item_description_title;
    public static final int item_description_value = R.id.item_description_value;
    public static final int subpage_layout = R.id.subpage_layout;
    public static final int helpButton = R.id.help_button;
    public static final int infoButton = R.id.info_button;
    public static final int loginView = R.id.login_view;
    public static final int firstExtra = R.id.key_scan_mode;
    public static final int cameraView = R.id.camera_view;
    public static final int torchButton = R.id.torch_button;
    public static final int STATE_KEY = R.id.key_edit_variant;
    public static final int args_key = R.id.args_key;
    public static final int state_key = R.id.state_key;
    public static final int task_key = R.id.task_key;
    public static final int loader_key = R.id.loader_key;
    public static final int toggle_button = R.id.toggle_button;
    public static final int count_text = R.id.count_text;
    public static final int select_button = R.id.select_button;
    public static final int search_stub = R.id.search_stub;
    public static final int info_stub = R.id.info_stub;
    public static final int result_list = R.id.result_list;

    public static final int dualTextPrimary = R.id.dual_text_primary;
    public static final int dualTextSecondary = R.id.dual_text_secondary;
    public static final int expandableTitle = R.id.expandable_title;
    public static final int expandableSubtitle = R.id.expandable_subtitle;
    public static final int expandableArrow = R.id.expandable_arrow;
    public static final int expandableContent = R.id.expandable_content;
    public static final int expandableToggle = R.id.expandable_toggle;
    public static final int expandableIcon = R.id.expandable_icon;
    public static final int infoTitle = R.id.info_title;
    public static final int infoSubtitle = R.id.info_subtitle;
    public static final int infoIcon = R.id.info_icon;
    public static final int titleText = R.id.title_text;
}
