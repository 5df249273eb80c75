/*
 * Holds layout ids as int fields. LoginLayout and AgbLayout each pair a layout id with lookups of
 * the views inside it. Those lookups search the given group with findViewById, so they return null
 * when the group has no view with that id. A caller inflates layoutId() first and then passes the
 * resulting group to the lookups.
 */
package res;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import de.zentedor.rwc.connect.R;

/** Layouts. */
public final class Layouts {
    public static final int simpleRowView = R.layout.simple_row_view;
    public static final int wheel_item = R.layout.wheel_item;
    public static final int devicesOverview = R.layout.devices_overview;
    public static final int subpage = R.layout.subpage_content;
    public static final int qrScan = R.layout.qr_scan;

    /** The login form's layout and the lookups of its views. */
    public static final class LoginLayout {
        /**
         * The lookups below expect a group inflated from this layout.
         */
        public final int layoutId() {
            return R.layout.ui_login;
        }

        public final TextView titleView(final ViewGroup group) {
            // The returned type comes from findViewById's generic parameter, so a view of another
            // type under that id throws ClassCastException at the call site.
            return group.findViewById(R.id.login_title);
        }

        public final EditText usernameField(final ViewGroup group) {
            return group.findViewById(R.id.login_username);
        }

        public final EditText passwordField(final ViewGroup group) {
            return group.findViewById(R.id.login_password);
        }

        /**
         * Typed as CompoundButton, so the view under login_remember has to be a CompoundButton
         * subclass, such as a check box or switch.
         */
        public final CompoundButton rememberCheckBox(final ViewGroup group) {
            return group.findViewById(R.id.login_remember);
        }

        public final View loginButton(final ViewGroup group) {
            return group.findViewById(R.id.login_button);
        }

        public final View registerButton(final ViewGroup group) {
            return group.findViewById(R.id.login_register);
        }
    }
    /**
     * Layouts for the pipes view's info, groups, pipe groups, devices and items, and the pipes
     * header.
     */
    public static final int PIPES_INFO = R.layout.pipes_info;
    public static final int PIPES_GROUP = R.layout.pipes_group;
    public static final int PIPES_PIPE_GROUP = R.layout.pipes_pipe_group;
    public static final int PIPES_DEVICE = R.layout.pipes_device;
    public static final int PIPES_ITEM = R.layout.pipes_item;
    public static final int pipes_header = R.layout.pipes_header;
    public static final int unlockCodeView = R.layout.unlock_code_view;

    /** The terms row of the registration form: a link to the text and the acceptance box. */
    public static final class AgbLayout {
        /**
         * Same pattern as LoginLayout: inflate registration_agb, then look up the link and the
         * check box inside it.
         */
        public final int layoutId() {
            return R.layout.registration_agb;
        }

        public final TextView agbLink(final ViewGroup group) {
            return group.findViewById(R.id.agb_link);
        }

        /**
         * Typed as CompoundButton, so the view under agb_check must be one, or the lookup throws
         * ClassCastException.
         */
        public final CompoundButton agbCheckBox(final ViewGroup group) {
            return group.findViewById(R.id.agb_check);
        }
    }
    /**
     * Layouts of the registration pages for data, confirmation and the user form, followed by the
     * marker, attachment and detail layouts.
     */
    public static final int registrationDataView = R.layout.registration_data_view;
    public static final int registrationConfirmView = R.layout.registration_confirm_view;
    public static final int registration = R.layout.registration_user;
    public static final int marker_list_item = R.layout.marker_list_item;
    public static final int attachmentList = R.layout.attachment_list;
    public static final int attachmentFooter = R.layout.attachment_footer;
    public static final int item_detail = R.layout.item_detail;

    public static final int PROFILES_OVERVIEW = R.layout.profiles_overview;
}
