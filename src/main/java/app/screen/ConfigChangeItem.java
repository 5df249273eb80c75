/*
 * Builds the request for changing an existing device's configuration by opening ConfigCreateItem
 * with the device's title, so that page shows its save form and not the bonus registration.
 */
package app.screen;

import android.content.Context;

import app.info.DeviceInfo;
import app.info.DocumentItem;
import app.navigation.ScreenRequest;

/**
 * Changing a device's configuration: the configuration page for the device.
 */
public final class ConfigChangeItem {
    private ConfigChangeItem() {}

    public static final class ChangeState {
        private ChangeState() {}

        public static final ScreenRequest create(final Context context, final DocumentItem document, final DeviceInfo device) {
            return ConfigCreateItem.request(context, document, device.getTitle(context));
        }
    }
}
