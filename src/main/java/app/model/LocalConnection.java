package app.model;

/**
 * A connection to a device reached over its own Wi-Fi access point: its owner's key and its
 * network name.
 */
public final class LocalConnection extends Connection {
    private final String owner;
    private final String name;

    public LocalConnection(final String owner, final String name) {
        this.owner = owner;
        this.name = name;
    }

    public final String getOwner() {
        return this.owner;
    }

    public final String getName() {
        return this.name;
    }
}
