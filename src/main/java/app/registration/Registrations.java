/*
 * Gives the device registration page its title and layout, and finds the views it needs by id in
 * the page's root view. Both bind methods return whatever findViewById finds, which is null when
 * the layout lacks the id; the generic findViewById supplies the registration view type.
 */
package app.registration;

import android.view.View;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.view.UiScRegistrationDeviceView;

/**
 * The views of the registration pages.
 */
public final class Registrations {
    private Registrations() {}

    /** The device registration page: its title, layout, form and register button. */
    public static final class Factory {
        public final int getTitleRes() {
            return R.string.device_registration_title;
        }

        public final int getLayout() {
            return R.layout.device_registration;
        }

        public final UiScRegistrationDeviceView bindDeviceView(final View root) {
            return root.findViewById(R.id.registration_device);
        }

        public final View bindButton(final View root) {
            return root.findViewById(R.id.registration_button);
        }
    }
}
