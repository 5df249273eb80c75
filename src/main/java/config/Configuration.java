/*
 * Bundles the settings a request needs; instances are made only through of.
 */
package config;

import android.content.Context;

/**
 * The app's configuration as a request needs it.
 */
public final class Configuration {
    private final ConnectionSettings connectionSettings;

    private Configuration(final ConnectionSettings connectionSettings) {
        this.connectionSettings = connectionSettings;
    }

    public static final Configuration of(final Context context) {
        // The settings are read once here, so a later change to the stored server URL needs a new
        // Configuration.
        return new Configuration(ConnectionSettings.of(context));
    }

    public final ConnectionSettings getConnectionSettings() {
        return this.connectionSettings;
    }
}
