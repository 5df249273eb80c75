/*
 * Builds server endpoint URLs from a base read from preferences, and reads a separately stored
 * device address.
 */
package config;

import android.content.Context;

import de.zentedor.rwc.connect.R;

/**
 * Where the app's server is: the preference "server_url", by default the resource server_url.
 */
public final class ConnectionSettings {
    /**
     * Used both as the name of the preferences file and as the key inside it.
     */
    public static final String KEY = "server_url";
    /** The server's paths by endpoint number: 2 is the code lookup. */
    private static final String[] PATHS = {"/login", "/register", "/code", "/category", "/entity", "/entity/device", "/statistics", "/image", "/password"};

    private final String baseUrl;

    private ConnectionSettings(final String baseUrl) {
        // Only one trailing slash is dropped, because every path starts with one: a base ending in
        // "api/" becomes "api", and index 2 then appends "/code".
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    public static final ConnectionSettings of(final Context context) {
        return new ConnectionSettings(context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(KEY, context.getString(R.string.server_url)));
    }

    public static final String DEVICE = "device_address";

    /** The device's address: the preference device_address, by default the resource of that name. */
    public static final String deviceAddress(final Context context) {
        return context.getSharedPreferences(DEVICE, Context.MODE_PRIVATE).getString(DEVICE, context.getString(R.string.device_address));
    }

    public final String getEndpoint(final int index) {
        // index must lie in 0..8; any other value throws ArrayIndexOutOfBoundsException.
        return this.baseUrl + PATHS[index];
    }
}
