/*
 * Attaches to a device the hardware record made from its MAC at construction. Both the record and
 * its MAC are final, so they never change for the model's life, and only this package can create a
 * Hardware.
 */
package app.action;

/**
 * The model of a device that knows its hardware, such as the MAC address the picker looks for.
 */
public abstract class DeviceModel extends Device {
    private final Hardware hardware;

    protected DeviceModel(final boolean switchable, final String mac) {
        super(switchable);
        this.hardware = new Hardware(mac);
    }

    public final Hardware getHardware() {
        return this.hardware;
    }

    public static final class Hardware {
        private final String mac;

        Hardware(final String mac) {
            this.mac = mac;
        }

        public final String getMac() {
            return this.mac;
        }
    }
}
