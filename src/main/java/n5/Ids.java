/*
 * Exposes string resource ids from the app's generated R class as int constants, so code in other
 * packages reads them through this one class. The values are resource ids, not text, and the text
 * itself is looked up through a Context's resources. The constants fall into groups: common button
 * labels, item list, category info and terms texts, and statistic subtitles with the no-profile
 * message.
 */
package n5;

import de.zentedor.rwc.connect.R;

/** Strings. */
public final class Ids {
    public static final int logout = R.string.logout;
    public static final int cancel = R.string.cancel;

    public static final int item_list_header_label = R.string.item_list_header_label;
    public static final int whc_inherited_title = R.string.whc_inherited_title;
    public static final int whc_inherited_message = R.string.whc_inherited_message;
    public static final int whc_info_intro = R.string.whc_info_intro;
    public static final int whc_info_green = R.string.whc_info_green;
    public static final int whc_info_yellow = R.string.whc_info_yellow;
    public static final int whc_info_red = R.string.whc_info_red;
    public static final int infoable_placeholder = R.string.infoable_placeholder;
    public static final int agb_text = R.string.agb_text;
    public static final int agb_title = R.string.agb_title;
    public static final int agb_accept = R.string.agb_accept;
    public static final int agb_required_title = R.string.agb_required_title;
    public static final int agb_required_message = R.string.agb_required_message;
    public static final int ok = R.string.ok;

    public static final int statistic_subtitle_expanded = R.string.statistic_subtitle_expanded;
    public static final int statistic_subtitle_selected = R.string.statistic_subtitle_selected;
    public static final int statistic_subtitle_default = R.string.statistic_subtitle_default;
    public static final int no_profile_available = R.string.no_profile_available;
}
