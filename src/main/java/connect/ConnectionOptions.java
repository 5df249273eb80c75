/*
 * Holds the settings WifiConnection reads to join a network and the callback it reports to; a
 * ConnectionConfig cannot be changed once built.
 */
package connect;

/**
 * What a Wi-Fi connection joins and how its page shows it, and the listener of its progress.
 */
public final class ConnectionOptions {
    private ConnectionOptions() {}

    /**
     * WifiConnection passes itself as connection, sending 1 when a join starts and 5 when it ends,
     * whether or not it succeeded.
     */
    public interface ConnectionListener {
        /** The connection's event on the main thread: 1 connecting, 5 ended. */
        void onConnectionEvent(Object connection, int event);
    }

    public static final class ConnectionConfig {
        private final String ssid;
        /**
         * A null passphrase makes WifiConnection join the network as open, without a key.
         */
        private final String passphrase;
        private final boolean skipWifiCheck;
        private final boolean statusLayout;
        /**
         * After this delay, WifiConnection gives up on the join and reports failure.
         */
        private final int timeout;

        public ConnectionConfig(final String ssid, final String passphrase, final boolean skipWifiCheck, final boolean statusLayout, final int timeout) {
            this.ssid = ssid;
            this.passphrase = passphrase;
            this.skipWifiCheck = skipWifiCheck;
            this.statusLayout = statusLayout;
            this.timeout = timeout;
        }

        public final String getSsid() {
            return this.ssid;
        }

        public final String getPassphrase() {
            return this.passphrase;
        }

        public final boolean skipWifiCheck() {
            return this.skipWifiCheck;
        }

        public final boolean hasStatusLayout() {
            return this.statusLayout;
        }

        /** Milliseconds the join may take. */
        public final int getTimeout() {
            return this.timeout;
        }
    }
}
