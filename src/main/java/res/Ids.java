package res;

import de.zentedor.rwc.connect.R;

/** Strings. */
public final class Ids {
    public static final int category_request = R.string.category_request;
    public static final int dialog_title = R.string.search_blocked_title;
    public static final int dialog_message = R.string.search_blocked_message;
    public static final int dialog_positive = R.string.dialog_ok;
    public static final int dialog_negative = R.string.dialog_cancel;
}
