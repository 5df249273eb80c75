/*
 * Lists the two ways a device is reached: over Bluetooth or over the internet.
 */
package app.device;

/**
 * How a device is reached.
 */
public enum ConnectionType {
    dctBluetooth,
    dctInternet
}
