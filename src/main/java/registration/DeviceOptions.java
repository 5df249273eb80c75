/*
 * Holds the AccessType chosen for a device. It can only be set here and stays null until
 * setAcquisitionMode is called.
 */
package registration;

import app.access.AccessType;

/**
 * Options of a registered device: its access type, null while not chosen.
 */
public final class DeviceOptions {
    private AccessType acquisitionMode;

    public final void setAcquisitionMode(final AccessType mode) {
        this.acquisitionMode = mode;
    }
}
