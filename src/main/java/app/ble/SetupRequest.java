/*
 * A device info entry for the setup step, labelled by whether the device was reached over
 * Bluetooth or over the internet.
 */
package app.ble;

import android.content.Context;

import app.device.ConnectionType;
import app.info.DeviceInfo;

import de.zentedor.rwc.connect.R;

/**
 * The setup a device still needs, over the connection it was reached by: its Wi-Fi, shown on the
 * detail page.
 */
public final class SetupRequest extends DeviceInfo {
    private final ConnectionType connectionType;

    public SetupRequest(final Context context, final ConnectionType connectionType) {
        // Any connection type other than Bluetooth, null included, gets the internet label.
        super(context.getString(R.string.setup_title), context.getString(connectionType == ConnectionType.dctBluetooth ? R.string.connection_bluetooth : R.string.connection_internet),
                null, context.getString(R.string.setup_summary), context.getString(R.string.setup_button), true);
        // Kept for callers that branch on the connection; the strings above only label it.
        this.connectionType = connectionType;
    }

    public final ConnectionType getConnectionType() {
        return this.connectionType;
    }
}
