/*
 * Holds both layout ids and string ids, read from the app's generated R class, plus one from the
 * platform's android.R. Every field is a plain int, so nothing stops a layout id from reaching
 * getString or a string id from reaching an inflater. Check the right-hand side before using a
 * field. The fields are grouped by screen: subpages and list rows, the pipes dialogs, wheel and
 * settings pages, registration confirmation, Wi-Fi setup, attachments and the profiles overview.
 */
package res;

import de.zentedor.rwc.connect.R;

/** Layouts. */
public final class Strings {
    /**
     * Layout ids of the start subpage, its header and its loading view, for use with an inflater.
     */
    public static final int start_subpage = R.layout.start_subpage;
    public static final int ui_subpage_header = R.layout.ui_subpage_header;
    public static final int ui_subpage_loading = R.layout.ui_subpage_loading;

    /**
     * List item layouts: an info button row, an image with text, and two action rows, plus layouts
     * for the device overview's infos and description items.
     */
    public static final int list_item_info_button = R.layout.list_item_info_button;
    public static final int list_item_image_text = R.layout.list_item_image_text;
    public static final int list_item_action = R.layout.list_item_action;
    public static final int list_item_action_alt = R.layout.list_item_action_alt;
    public static final int ui_sc_devices_ov_infos = R.layout.ui_sc_devices_ov_infos;
    public static final int ui_sc_devices_ov_item_description_item = R.layout.ui_sc_devices_ov_item_description_item;
    /**
     * String ids start here: the help texts and the subpage title are R.string, while loginPrompt
     * below is again a layout.
     */
    public static final int help_primary = R.string.help_primary;
    public static final int help_footer = R.string.help_footer;
    public static final int subpage_title = R.string.subpage_title;
    /**
     * A layout id despite sitting among strings, so it belongs with an inflater.
     */
    public static final int loginPrompt = R.layout.login_prompt_subpage;
    public static final int scanHelp = R.string.scan_help;
    /**
     * Two separate strings, one for each torch state, so the label must be picked by the torch's
     * current state.
     */
    public static final int torchOnLabel = R.string.torch_on;
    public static final int torchOffLabel = R.string.torch_off;
    /**
     * Generic texts. OK_LABEL reads the same R.string.ok as q6.StringIds.positiveButton, so
     * changing that string changes both.
     */
    public static final int ERROR_ID = R.string.error;
    public static final int VALUE_EMPTY_ID = R.string.value_empty;
    public static final int OK_LABEL = R.string.ok;
    /**
     * Titles for creating and for changing a configuration.
     */
    public static final int CREATE_TITLE = R.string.config_create;
    public static final int CHANGE_TITLE = R.string.config_change;
    /**
     * Another layout id, for the search subpage.
     */
    public static final int search_subpage = R.layout.search_subpage;

    /**
     * Back to layouts: title, info, expandable and two-text rows, then the inventory selector,
     * tapping element and contact person views, and the plus-minus and previous-next selectors.
     */
    public static final int titleRow = R.layout.list_title_row;
    public static final int infoRow = R.layout.list_info_row;
    public static final int expandableRow = R.layout.list_expandable_row;
    public static final int dualTextRow = R.layout.list_dual_text_row;
    public static final int view_inv_sh_building_details_selector = R.layout.view_inv_sh_building_details_selector;
    public static final int view_inv_sh_tapping_element = R.layout.view_inv_sh_tapping_element;
    public static final int view_inv_sh_contact_person = R.layout.view_inv_sh_contact_person;
    public static final int ui_selector_plus_minus = R.layout.ui_selector_plus_minus;
    public static final int ui_selection_previous_next = R.layout.ui_selection_previous_next;
    public static final int list_item_button_pair = R.layout.list_item_button_pair;
    /**
     * Activity layouts for details and sync, and the container of the devices overview pipes.
     */
    public static final int activity_detail = R.layout.activity_detail;
    public static final int activity_sync = R.layout.activity_sync;
    public static final int ui_sc_devices_ov_pipes_container = R.layout.ui_sc_devices_ov_pipes_container;
    /**
     * Texts of the pipes dialogs. Selecting and the info dialog each have a title, a header, a
     * positive and a neutral button; changing a pipe has a title and an item text.
     */
    public static final int PIPE_SELECT_TITLE = R.string.pipe_select_title;
    public static final int PIPE_SELECT_HEADER = R.string.pipe_select_header;
    public static final int PIPE_SELECT_POSITIVE = R.string.pipe_select_positive;
    public static final int PIPE_SELECT_NEUTRAL = R.string.pipe_select_neutral;
    public static final int PIPE_CHANGE_TITLE = R.string.pipe_change_title;
    public static final int PIPE_CHANGE_ITEM = R.string.pipe_change_item;
    public static final int PIPE_INFO_TITLE = R.string.pipe_info_title;
    public static final int PIPE_INFO_HEADER = R.string.pipe_info_header;
    public static final int PIPE_INFO_POSITIVE = R.string.pipe_info_positive;
    public static final int PIPE_INFO_NEUTRAL = R.string.pipe_info_neutral;
    /**
     * Texts for a new pipe group and for the hint dialog with its unmetered and full variants.
     */
    public static final int PIPE_NEW_GROUP = R.string.pipe_new_group;
    public static final int PIPE_HINT_TITLE = R.string.pipe_hint_title;
    public static final int PIPE_HINT_UNMETERED = R.string.pipe_hint_unmetered;
    public static final int PIPE_HINT_FULL = R.string.pipe_hint_full;
    /**
     * Taken from the platform's android.R, unlike q6.StringIds.negativeButton, which uses the
     * app's own cancel string.
     */
    public static final int CANCEL = android.R.string.cancel;
    /**
     * Page layouts for wheels, action lists, device and toggle settings, action buttons, switch
     * rows and the connection type.
     */
    public static final int wheel_pair_page = R.layout.wheel_pair_page;
    public static final int wheel_value_page = R.layout.wheel_value_page;
    public static final int actionList = R.layout.action_list_page;
    public static final int deviceSettings = R.layout.device_settings_page;
    public static final int toggleSettings = R.layout.toggle_settings_page;
    public static final int action_buttons_page = R.layout.action_buttons_page;
    public static final int switch_rows_page = R.layout.switch_rows_page;
    public static final int connectionType = R.layout.connection_type_page;
    /**
     * Registration confirmation dialog: its text, its title, and yes and no buttons.
     */
    public static final int registrationConfirmText = R.string.registration_confirm_text;
    public static final int registrationConfirmTitle = R.string.registration_confirm_title;
    public static final int registrationConfirmYes = R.string.registration_confirm_yes;
    public static final int registrationConfirmNo = R.string.registration_confirm_no;

    /**
     * Layouts for text-pair and switch list items, and for the SSID row.
     */
    public static final int list_item_text_pair = R.layout.list_item_text_pair;
    public static final int list_item_switch = R.layout.list_item_switch;
    /**
     * The next-page label and the attachment text are string ids, unlike the row layout next to
     * them.
     */
    public static final int nextPage = R.string.next_page;
    public static final int ssidRow = R.layout.ssid_row;
    public static final int attachment = R.string.attachment;
    public static final int deleteAttachmentTitle = R.string.delete_attachment_title;
    public static final int deleteAttachmentText = R.string.delete_attachment_text;
    /**
     * The delete buttons reuse the general yes and no strings, so changing those texts changes
     * them here too.
     */
    public static final int deleteAttachmentYes = R.string.yes;
    public static final int deleteAttachmentNo = R.string.no;
    /**
     * Wi-Fi setup texts. Each failed scan, failed save, success or empty result has a title and a
     * message, alongside the retry and manual buttons.
     */
    public static final int WIFI_SCAN_FAILED_TITLE = R.string.wifi_scan_failed_title;
    public static final int WIFI_SCAN_FAILED_MESSAGE = R.string.wifi_scan_failed_message;
    public static final int BUTTON_RETRY = R.string.button_retry;
    public static final int BUTTON_MANUAL = R.string.button_manual;
    /**
     * Password and network name fields each have a label and a hint, and the password, selection
     * and manual entry steps each have a title.
     */
    public static final int WIFI_PASSWORD_LABEL = R.string.wifi_password_label;
    public static final int WIFI_PASSWORD_HINT = R.string.wifi_password_hint;
    public static final int WIFI_PASSWORD_TITLE = R.string.wifi_password_title;
    public static final int WIFI_SAVED_TITLE = R.string.wifi_saved_title;
    public static final int WIFI_SAVED_MESSAGE = R.string.wifi_saved_message;
    public static final int WIFI_SAVE_FAILED_TITLE = R.string.wifi_save_failed_title;
    public static final int WIFI_SAVE_FAILED_MESSAGE = R.string.wifi_save_failed_message;
    public static final int WIFI_NONE_FOUND_TITLE = R.string.wifi_none_found_title;
    public static final int WIFI_NONE_FOUND_MESSAGE = R.string.wifi_none_found_message;
    public static final int WIFI_SELECT_TITLE = R.string.wifi_select_title;
    public static final int WIFI_NAME_LABEL = R.string.wifi_name_label;
    public static final int WIFI_NAME_HINT = R.string.wifi_name_hint;
    public static final int WIFI_MANUAL_TITLE = R.string.wifi_manual_title;
    /**
     * Confirmation dialog for a Wi-Fi detail: title, message, and positive and negative texts.
     */
    public static final int confirm_title = R.string.detail_wifi_confirm_title;
    public static final int confirm_message = R.string.detail_wifi_confirm_message;
    public static final int confirm_positive = R.string.detail_wifi_confirm_yes;
    public static final int confirm_negative = R.string.detail_wifi_confirm_no;
    /**
     * Labels for the local and remote connection types of a detail.
     */
    public static final int type_local = R.string.detail_type_local;
    public static final int type_remote = R.string.detail_type_remote;

    // profiles overview
    public static final int NOTICE_ID = R.string.profiles_notice_title;
    /**
     * Profiles overview texts, all R.string whether or not the name ends in _ID.
     */
    public static final int NOTICE_DETAILS = R.string.profiles_notice_details;
    public static final int CHOOSE_TITLE = R.string.profiles_choose_slot;
    /**
     * The three phase hints are separate strings, so another phase would need its own string and
     * field.
     */
    public static final int HINT_1_ID = R.string.profiles_hint_phase_one;
    public static final int HINT_2_ID = R.string.profiles_hint_phase_two;
    public static final int HINT_3_ID = R.string.profiles_hint_phase_three;
    public static final int OVERVIEW_CHOICE_ID = R.string.profiles_choose;

    /**
     * Back to layouts: the options editor and the profiles page.
     */
    public static final int options_editor = R.layout.options_editor;

    public static final int profiles = R.layout.profiles_page;
}
