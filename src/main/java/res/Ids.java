package res;

import de.zentedor.rwc.connect.R;

/** Strings. */
public final class Ids {
    public static final int confirm_message = R.string.detail_confirm_message;
    public static final int confirm = R.string.detail_confirm;
    public static final int cancel = R.string.cancel;
    public static final int invalid_code = R.string.picker_invalid_code;
    public static final int scan_error_title = R.string.picker_scan_error_title;
    public static final int retry = R.string.picker_retry;
    public static final int picker_title = R.string.picker_title;
    public static final int code_entry_label = R.string.picker_code_entry_label;
    public static final int code_entry_message = R.string.picker_code_entry_message;
    public static final int connection_failed = R.string.picker_connection_failed;
}
