package res;

import de.zentedor.rwc.connect.R;

/** Layouts. */
public final class Strings {
    public static final int start_subpage = R.layout.start_subpage;
    public static final int ui_subpage_header = R.layout.ui_subpage_header;
    public static final int ui_subpage_loading = R.layout.ui_subpage_loading;
    public static final int help_primary = R.string.help_primary;
    public static final int help_footer = R.string.help_footer;
    public static final int subpage_title = R.string.subpage_title;
    public static final int loginPrompt = R.layout.login_prompt_subpage;
    public static final int scanHelp = R.string.scan_help;
    public static final int torchOnLabel = R.string.torch_on;
    public static final int torchOffLabel = R.string.torch_off;
    public static final int ERROR_ID = R.string.error;
    public static final int VALUE_EMPTY_ID = R.string.value_empty;
    public static final int OK_LABEL = R.string.ok;
    public static final int CREATE_TITLE = R.string.config_create;
    public static final int CHANGE_TITLE = R.string.config_change;
}
