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
