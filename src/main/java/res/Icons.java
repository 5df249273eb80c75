package res;

import de.zentedor.rwc.connect.R;

/** Kinds of action items. */
public final class Icons {
    /** The items are a list of text ids. */
    public static final int id_list = R.id.action_items_text_list;
}
