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
    public static final int loginFailed = R.string.login_failed;
    public static final int loginProgressMessage = R.string.login_progress;
    public static final int wheel_text = R.id.wheel_text;
    public static final int action_open = R.string.action_open;
    public static final int action_details = R.string.action_details;
    public static final int action_toggle = R.string.action_toggle;
    public static final int unavailable_title = R.string.unavailable_title;
    public static final int details_unavailable = R.string.details_unavailable;
    public static final int item_description_preview_title = R.string.item_description_preview_title;
    public static final int item_description_no_value = R.string.item_description_no_value;
    public static final int loader_content = R.id.key_loader_content;
    public static final int extra_state = R.id.key_extra_state;
    public static final int subpageTitle = R.string.prompt_title;
    public static final int helpText = R.string.prompt_help;
    public static final int confirmTitle = R.string.prompt_confirm_title;
    public static final int confirmMessage = R.string.prompt_confirm_message;
    public static final int yes = R.string.yes;
    public static final int no = R.string.no;
    public static final int category_request = R.string.category_request;
    public static final int dialog_title = R.string.search_blocked_title;
    public static final int dialog_message = R.string.search_blocked_message;
    public static final int dialog_positive = R.string.ok;
    public static final int dialog_negative = R.string.dialog_cancel;
    public static final int inv_sh_contact_person_hint = R.string.inv_sh_contact_person_hint;
    public static final int preview_selection_text = R.string.preview_selection_text;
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
    public static final int registeringProgress = R.string.registration_progress;
    public static final int registrationFailed = R.string.registration_failed;
    public static final int deviceNameMissing = R.string.registration_name_missing;
    public static final int invalidRegisterCode = R.string.registration_invalid_code;
}
