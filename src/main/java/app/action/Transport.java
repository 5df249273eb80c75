package app.action;

/**
 * How a device is reached: its numbered channels.
 */
public final class Transport {
    private Transport() {}

    /** One channel of a device; an update reads the device's values again. */
    public static final class Channel {
        private final Device device;
        private final int id;
        private long lastUpdate = 0L;

        Channel(final Device device, final int id) {
            this.device = device;
            this.id = id;
        }

        public final int getId() {
            return this.id;
        }

        public final long getLastUpdate() {
            return this.lastUpdate;
        }

        /** Marks the values as read now and tells the device's listener. */
        public final void update() {
            this.lastUpdate = System.currentTimeMillis();
            this.device.notifyValues();
        }
    }
}
