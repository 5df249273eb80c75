/*
 * Adds to the device model a fixed access code and an address that may change later. The address
 * doubles as the subtitle and decides which summary text is shown.
 */
package app.action;

import de.zentedor.rwc.connect.R;

/**
 * A device reached in the home network at an address; T names the link the address belongs to.
 * Its access code lets the picker join the device's own network again.
 */
public class ConnectedDeviceModel<T> extends DeviceModel {
    private final String code;
    private String address;

    public ConnectedDeviceModel(final String mac, final String code, final String address) {
        // Never switchable; the MAC goes into the hardware record.
        super(false, mac);
        this.code = code;
        this.address = address;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setAddress(final String address) {
        this.address = address;
    }

    public final String getAddress() {
        return this.address;
    }

    /** The address the device is reached at, or null before its Wi-Fi is set up. */
    public final String getSubtitle() {
        return this.address;
    }

    public final int getSummaryRes() {
        // Null and empty both count as missing Wi-Fi, so "" gives device_wifi_missing; any other
        // text gives device_wifi_set.
        return this.address == null || this.address.isEmpty() ? R.string.device_wifi_missing : R.string.device_wifi_set;
    }
}
