package res;

import de.zentedor.rwc.connect.R;

/** Texts. */
public final class Ids {
    public static final int action_open = R.string.action_open;
    public static final int action_details = R.string.action_details;
    public static final int action_toggle = R.string.action_toggle;
    public static final int unavailable_title = R.string.unavailable_title;
    public static final int details_unavailable = R.string.details_unavailable;
    public static final int item_description_preview_title = R.string.item_description_preview_title;
    public static final int item_description_no_value = R.string.item_description_no_value;
}
