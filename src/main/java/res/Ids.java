package res;

import de.zentedor.rwc.connect.R;

/** Keys and strings. */
public final class Ids {
    public static final int loader_content = R.id.key_loader_content;
    public static final int extra_state = R.id.key_extra_state;
    public static final int subpageTitle = R.string.prompt_title;
    public static final int helpText = R.string.prompt_help;
    public static final int confirmTitle = R.string.prompt_confirm_title;
    public static final int confirmMessage = R.string.prompt_confirm_message;
    public static final int yes = R.string.yes;
    public static final int no = R.string.no;
}
