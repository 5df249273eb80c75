package n5;

import de.zentedor.rwc.connect.R;

public final class ViewIds {
    public static final int C3 = R.id.key_handle_back;
    public static final int F3 = R.id.key_menu_caller;
    public static final int X9 = R.id.mainpage_top_stub;
    public static final int Y9 = R.id.mainpage_bottom_stub;
    public static final int I5 = R.id.mainpage_content;
    public static final int S5 = R.id.mainpage_custom_container;
    public static final int T5 = R.id.mainpage_info_bar;
    public static final int U5 = R.id.mainpage_login_area;
    public static final int W7 = R.id.mainpage_login_text;
    public static final int e4 = R.id.mainpage_menu_icon;
    public static final int V5 = R.id.menu_root;
    public static final int n6 = R.id.menu_list;
    public static final int J4 = R.id.menu_back_icon;
    public static final int P9 = R.id.menu_back_button;
    public static final int O9 = R.id.menu_logout_button;
    public static final int V7 = R.id.menu_user_name;
    public static final int J5 = R.id.mainpage_button1;
    public static final int K5 = R.id.mainpage_button1_info;
    public static final int L5 = R.id.mainpage_button1_action;
    public static final int M5 = R.id.mainpage_button2;
    public static final int N5 = R.id.mainpage_button2_info;
    public static final int O5 = R.id.mainpage_button2_action;
    public static final int P5 = R.id.mainpage_button3;
    public static final int Q5 = R.id.mainpage_button3_info;
    public static final int R5 = R.id.mainpage_button3_action;
    public static final int b4 = R.id.mainpage_button1_text;
    public static final int c4 = R.id.mainpage_button2_text;
    public static final int d4 = R.id.mainpage_button3_text;
    public static final int S7 = R.id.mainpage_button1_icon;
    public static final int T7 = R.id.mainpage_button2_icon;
    public static final int U7 = R.id.mainpage_button3_icon;

    public static final int item_list_header = R.id.item_list_header;
    public static final int item_list_header_value = R.id.item_list_header_value;
    public static final int item_list_header_icon = R.id.item_list_header_icon;
    public static final int item_list_header_title = R.id.item_list_header_title;
    public static final int category_low_icon = R.id.category_low_icon;
    public static final int category_mid_icon = R.id.category_mid_icon;
    public static final int category_high_icon = R.id.category_high_icon;
    public static final int category_info_button = R.id.category_info_button;
    public static final int Z3 = R.id.infoable_info;
    public static final int H5 = R.id.infoable_main;
    public static final int M7 = R.id.infoable_label;
    public static final int a4 = R.id.infoable_icon;
    public static final int H7 = R.id.tv_details_title;
    public static final int i0 = R.id.btn_details;

    public static final int statistic_unit_container = R.id.statistic_unit_container;
    public static final int statistic_summary_container = R.id.statistic_summary_container;
    public static final int statistic_title = R.id.statistic_title;
    public static final int statistic_subtitle = R.id.statistic_subtitle;
    public static final int statistic_first_value = R.id.statistic_first_value;
    public static final int statistic_second_value = R.id.statistic_second_value;
    public static final int statistic_first_sub_value = R.id.statistic_first_sub_value;
    public static final int statistic_second_sub_value = R.id.statistic_second_sub_value;
    public static final int statistic_first_count = R.id.statistic_first_count;
    public static final int statistic_second_count = R.id.statistic_second_count;
    public static final int statistic_first_rate = R.id.statistic_first_rate;
    public static final int statistic_second_rate = R.id.statistic_second_rate;
    public static final int statistic_first_total = R.id.statistic_first_total;
    public static final int statistic_second_total = R.id.statistic_second_total;
    public static final int statistic_first_range = R.id.statistic_first_range;
    public static final int statistic_second_range = R.id.statistic_second_range;
}
