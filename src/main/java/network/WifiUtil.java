/*
 * Wraps the Wi-Fi and connectivity system services with null checks, so each call does nothing
 * when a service is missing. The deprecated configuration APIs reach the phone's saved networks.
 * Network removal matches SSIDs both with and without the quotes Android stores around them.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;

/**
 * The phone's Wi-Fi: its state, the networks it knows and the network the app is bound to.
 */
@SuppressWarnings("deprecation")
public final class WifiUtil {
    private WifiUtil() {}

    static WifiManager manager(final Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    static String quote(final String ssid) {
        // Saved configurations keep a text SSID wrapped in double quotes, and this builds that
        // form for comparison.
        return "\"" + ssid + "\"";
    }

    public static final boolean isEnabled(final Context context) {
        final WifiManager manager = manager(context);
        return manager != null && manager.isWifiEnabled();
    }

    public static final void disconnect(final Context context) {
        final WifiManager manager = manager(context);
        if (manager != null) manager.disconnect();
    }

    /** Forgets the networks of that name; save also writes the phone's network list. */
    public static final void removeNetwork(final Context context, final String ssid, final boolean save) {
        final WifiManager manager = manager(context);
        final List<WifiConfiguration> networks = manager == null ? null : manager.getConfiguredNetworks();
        if (networks == null || ssid == null) return;
        for (final WifiConfiguration network : networks) {
            // Every saved entry whose SSID matches in either form is removed, so all entries of
            // one name go.
            if (quote(ssid).equals(network.SSID) || ssid.equals(network.SSID)) manager.removeNetwork(network.networkId);
        }
        // Without save, this call does not write the removals to the saved network list.
        if (save) manager.saveConfiguration();
    }

    /** The app's traffic no longer goes only through the device's network. */
    public static final void releaseNetwork(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // bindProcessToNetwork exists from API 23 and is skipped below that; binding to null
        // removes any binding, so traffic follows the default network.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) manager.bindProcessToNetwork(null);
    }
}
