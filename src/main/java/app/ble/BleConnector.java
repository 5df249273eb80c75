/*
 * Static state that every screen shares decides whether the Bluetooth prompt has already been
 * shown. requestBluetooth shows it at most once, until releaseAll clears the flag and the owner
 * set.
 */
package app.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

import app.action.Device;
import app.device.ConnectionType;

/**
 * Asks for Bluetooth for the screens that reach a device by it.
 */
public final class BleConnector {
    private static final Set<Object> owners = new HashSet<>();
    private static boolean asked = false;

    private BleConnector() {}

    /**
     * Binds the device to its address (the app's device_address setting) and asks once to switch
     * Bluetooth on when the device uses it; the answer comes as requestCode.
     */
    public static final void requestBluetooth(final Activity activity, final Object owner, final int requestCode, final Device device) {
        // The endpoint is set for every device, even one that turns out not to use Bluetooth.
        device.setEndpoint(config.ConnectionSettings.deviceAddress(activity));
        if (Device.Modes.getConnectionType(device) != ConnectionType.dctBluetooth) return;
        owners.add(owner);
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter the phone has no Bluetooth, so nothing is asked, and an adapter that is
        // already on needs no prompt.
        if (adapter != null && !adapter.isEnabled() && !asked) {
            // Set before the prompt starts, so a second call made while the prompt is showing does
            // not ask again.
            asked = true;
            // The user's answer arrives in the activity's onActivityResult under requestCode.
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }

    /** The screens no longer need Bluetooth; the next request asks again. */
    public static final void releaseAll() {
        owners.clear();
        asked = false;
    }
}
