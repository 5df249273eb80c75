package res;

import de.zentedor.rwc.connect.R;

/** Layouts. */
public final class Strings {
    public static final int start_subpage = R.layout.start_subpage;
    public static final int ui_subpage_header = R.layout.ui_subpage_header;
    public static final int ui_subpage_loading = R.layout.ui_subpage_loading;
    public static final int activity_detail = R.layout.activity_detail;
    public static final int activity_sync = R.layout.activity_sync;
}
