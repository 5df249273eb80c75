package layouts;

import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.zentedor.rwc.connect.R;
import de.zentedor.tools.ui.CsEditText;

/**
 * The layouts of the registration forms and where their parts are.
 */
public final class ViewLayouts {
    private ViewLayouts() {}

    /** The device registration form. */
    public static final class DeviceViewLayout {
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

        public final CompoundButton getCheckBox(final ViewGroup group) {
            return group.findViewById(R.id.registration_option);
        }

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
}
