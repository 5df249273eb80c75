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
    public static final int wheel_text = R.id.wheel_text;
    public static final int action_open = R.string.action_open;
    public static final int action_details = R.string.action_details;
    public static final int action_toggle = R.string.action_toggle;
    public static final int unavailable_title = R.string.unavailable_title;
    public static final int details_unavailable = R.string.details_unavailable;
    public static final int item_description_preview_title = R.string.item_description_preview_title;
    public static final int item_description_no_value = R.string.item_description_no_value;
}
