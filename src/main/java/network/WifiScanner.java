/*
 * Turns the phone's Wi-Fi scan results into a list of networks, strongest first. It drops empty
 * names and names that match the device's SSID prefix. It keeps one entry per SSID, at the best
 * level seen for that name.
 */
package network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads the networks the phone sees, without the device's own access points, one entry per SSID.
 */
public final class WifiScanner implements Callable<WifiNetwork.Results> {
    private final Context context;
    private final SsidPrefix prefix;

    public WifiScanner(final Context context, final SsidPrefix prefix) {
        this.context = context;
        this.prefix = prefix;
    }

    /** Null when Wi-Fi is off or the scan results cannot be read. */
    @Override
    @SuppressWarnings("deprecation")
    public final WifiNetwork.Results call() {
        final WifiManager wifi = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || !wifi.isWifiEnabled()) return null;
        // The scan is only started; getScanResults then returns whatever results the system holds,
        // without waiting for this scan.
        wifi.startScan();
        final List<ScanResult> found = wifi.getScanResults();
        if (found == null) return null;
        final WifiNetwork.Results results = new WifiNetwork.Results();
        for (final ScanResult scan : found) {
            final String ssid = scan.SSID;
            // With a null prefix, only null and empty names are dropped.
            if (ssid == null || ssid.isEmpty() || (this.prefix != null && this.prefix.matches(ssid))) continue;
            // Looks for an earlier entry with the same SSID; at ends equal to the list size when
            // there is none.
            int at = 0;
            while (at < results.size() && !results.get(at).getNetworkName().equals(ssid)) at++;
            // A duplicate keeps the stronger level: "Home" at -70 then at -50 ends as one entry at
            // -50, and -50 then -70 also keeps -50.
            if (at < results.size() && results.get(at).getLevel() >= scan.level) continue;
            if (at < results.size()) results.remove(at);
            results.add(new WifiNetwork(ssid, scan.level));
        }
        // Levels are negative dBm, so the descending sort puts -50 before -70.
        results.sort((a, b) -> Integer.compare(b.getLevel(), a.getLevel()));
        return results;
    }
}
