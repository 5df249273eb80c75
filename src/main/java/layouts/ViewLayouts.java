/*
 * Maps each registration form to its layout resource and finds its child views by id. Each getter
 * calls findViewById on the group it is given. The group must therefore already hold the layout
 * from getLayoutId, and the view with each id must be of the type its getter returns. A getter
 * returns null when the id is not found. Nothing is cached, so every call searches the group
 * again. The getters read no fields, so one instance can serve any number of inflated forms.
 */
package layouts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.zentedor.rwc.connect.R;
import de.zentedor.tools.ui.CsActionListSimple;
import de.zentedor.tools.ui.CsEditText;

/**
 * The layouts of the registration forms and where their parts are.
 */
public final class ViewLayouts {
    private ViewLayouts() {}

    /** The device registration form. */
    public static final class DeviceViewLayout {
        /**
         * The layout to inflate into the group before any getter below is used.
         */
        public final int getLayoutId() {
            return R.layout.ui_sc_registration_device;
        }

        public final ImageView getImage(final ViewGroup group) {
            return group.findViewById(R.id.registration_image);
        }

        public final TextView getTitle(final ViewGroup group) {
            return group.findViewById(R.id.registration_title);
        }

        public final TextView getCode(final ViewGroup group) {
            return group.findViewById(R.id.registration_code);
        }

        /**
         * Typed as CompoundButton, so any checkable view with this id fits.
         */
        public final CompoundButton getCheckBox(final ViewGroup group) {
            return group.findViewById(R.id.registration_option);
        }

        /**
         * A plain TextView, so the area shows as text rather than as an edit field.
         */
        public final TextView getSelection(final ViewGroup group) {
            return group.findViewById(R.id.registration_area);
        }

        public final CsEditText getProjectNameEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_project_name);
        }

        public final CsEditText getDeviceNameEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_device_name);
        }
    }

    /** The user registration form; its fields in slot order. */
    public static final class UserDataViewLayout {
        /**
         * The layout whose children the getters below look up; it must be inflated first.
         */
        public final int getLayoutId() {
            return R.layout.ui_sc_registration_user_data;
        }

        /**
         * The only child here that is neither a text edit nor a plain view.
         */
        public final CsActionListSimple getRegistryTypeList(final ViewGroup group) {
            return group.findViewById(R.id.registration_registry_type);
        }

        public final CsEditText getCommonNameEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_common_name);
        }

        public final CsEditText getGroupEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_group);
        }

        public final CsEditText getCityEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_city);
        }

        /**
         * The date is a text edit like the other fields, so its value arrives as typed text.
         */
        public final CsEditText getDateEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_date);
        }

        public final CsEditText getFirstNameEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_first_name);
        }

        public final CsEditText getInitialsEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_initials);
        }

        public final CsEditText getJobDescriptionEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_job);
        }

        public final CsEditText getMobileEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_mobile);
        }

        public final CsEditText getEmailEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_email);
        }

        public final CsEditText getLoginNameEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_login);
        }

        /**
         * The password and its repeat are separate fields, each looked up by its own id.
         */
        public final CsEditText getPasswordEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_password);
        }

        public final CsEditText getPasswordRepeatEdit(final ViewGroup group) {
            return group.findViewById(R.id.registration_password_repeat);
        }

        /**
         * Returned as a plain View, so using it as text needs a cast by the caller.
         */
        public final View getMobileLabel(final ViewGroup group) {
            return group.findViewById(R.id.registration_mobile_label);
        }

        public final View getPasswordLabel(final ViewGroup group) {
            return group.findViewById(R.id.registration_password_label);
        }
    }
}
