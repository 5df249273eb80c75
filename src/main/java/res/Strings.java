package res;

import de.zentedor.rwc.connect.R;

/** Layouts. */
public final class Strings {
    public static final int start_subpage = R.layout.start_subpage;
    public static final int ui_subpage_header = R.layout.ui_subpage_header;
    public static final int ui_subpage_loading = R.layout.ui_subpage_loading;

    public static final int search_subpage = R.layout.search_subpage;

    public static final int titleRow = R.layout.list_title_row;
    public static final int infoRow = R.layout.list_info_row;
    public static final int expandableRow = R.layout.list_expandable_row;
    public static final int dualTextRow = R.layout.list_dual_text_row;
}
