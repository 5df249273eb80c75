package res;

import de.zentedor.rwc.connect.R;

/** View ids and strings. */
public final class Ids {
    public static final int title = R.id.title;
    public static final int subline = R.id.subline;
    public static final int picture = R.id.picture;
    public static final int arrow = R.id.arrow;
    public static final int ok = R.string.ok;
    public static final int okLabel = R.string.ok;
    public static final int errorTitle = R.string.error_title;
    public static final int lookupFailed = R.string.lookup_failed;
    public static final int lookupProgressMessage = R.string.lookup_progress;
    public static final int defaultProgressMessage = R.string.request_progress;
    public static final int category_request = R.string.category_request;
    public static final int dialog_title = R.string.search_blocked_title;
    public static final int dialog_message = R.string.search_blocked_message;
    public static final int dialog_positive = R.string.ok;
    public static final int dialog_negative = R.string.dialog_cancel;
}
