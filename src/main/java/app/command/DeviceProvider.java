/*
 * A host that hands out the connection of the shown device and is told each time a device is
 * selected.
 */
package app.command;

import app.action.Device;
import app.model.Connection;

/**
 * Gives the connection whose device is shown and is told when a device is selected.
 */
public interface DeviceProvider {
    Connection getConnection();

    void onDeviceSelected(Device device);
}
