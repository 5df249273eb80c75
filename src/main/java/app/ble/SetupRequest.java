package app.ble;

import app.device.ConnectionType;

/**
 * The setup a device still needs, over the connection it was reached by.
 */
public final class SetupRequest {
    private final ConnectionType connectionType;

    public SetupRequest(final ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public final ConnectionType getConnectionType() {
        return this.connectionType;
    }
}
