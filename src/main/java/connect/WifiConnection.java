/*
 * Runs one Wi-Fi join at a time: prepare stores the context and settings, start launches the join,
 * and end finishes it once, storing a profile on success or null on failure before it tells the
 * listener. Each start increases attempt, and every delayed or posted step carries that number, so
 * end ignores a timeout, poll or system callback left over from an older attempt. From Android 10,
 * a network request is used and the whole process is bound to the granted network; earlier
 * versions add a configuration and poll until the phone reports it is on it.
 */
package connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import network.ProfileResult;

/**
 * Joins a Wi-Fi network and binds the app to it; reports its progress on the main thread.
 */
@SuppressWarnings("deprecation")
public final class WifiConnection {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context = null;
    private ConnectionOptions.ConnectionConfig config = null;
    private ConnectionOptions.ConnectionListener listener = null;
    private ProfileResult profile = null;
    private boolean running = false;
    /**
     * Identifies the current join; each stale callback compares the value it captured with this
     * one.
     */
    private int attempt = 0;
    /**
     * Kept after a success, so the request stays registered; only a failed end withdraws it.
     */
    private ConnectivityManager.NetworkCallback request = null;

    public final WifiConnection prepare(final Context context, final ConnectionOptions.ConnectionConfig config) {
        this.context = context;
        this.config = config;
        return this;
    }

    public final void setListener(final ConnectionOptions.ConnectionListener listener) {
        this.listener = listener;
    }

    public final boolean isConnected() {
        return this.profile != null;
    }

    public final ProfileResult getProfile() {
        return this.profile;
    }

    /** Starts a join; one that runs goes on. */
    public final void start() {
        // prepare must have been called first, because config and context are used without checks.
        if (this.running) return;
        this.running = true;
        // Cleared so that isConnected stays false for the whole join.
        this.profile = null;
        final int current = ++this.attempt;
        final String ssid = this.config.getSsid();
        final ConnectivityManager connectivity = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        // The timeout is armed before either branch runs; after a successful end it still fires,
        // but end ignores it because running is false.
        this.handler.postDelayed(() -> end(current, null), this.config.getTimeout());
        event(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
            if (this.config.getPassphrase() != null) specifier.setWpa2Passphrase(this.config.getPassphrase());
            connectivity.requestNetwork(new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier.build()).build(), this.request = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(final Network network) {
                    // Runs on a system callback thread; only the binding happens here, and the
                    // state change is posted to the main thread, with the profile's id set to -1
                    // on this path.
                    connectivity.bindProcessToNetwork(network);
                    handler.post(() -> end(current, new ProfileResult(ssid, -1)));
                }

                @Override
                public void onUnavailable() {
                    handler.post(() -> end(current, null));
                }
            });
        } else {
            final WifiConfiguration network = new WifiConfiguration();
            // WifiConfiguration needs a plain-text SSID and key wrapped in double quotes.
            network.SSID = "\"" + ssid + "\"";
            if (this.config.getPassphrase() == null) network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            else network.preSharedKey = "\"" + this.config.getPassphrase() + "\"";
            final int id = wifi.addNetwork(network);
            // When addNetwork returns -1 or enabling fails, end runs at once on the caller's
            // thread, after event 1 has already been sent.
            if (id == -1 || !wifi.enableNetwork(id, true)) end(current, null);
            else poll(current, wifi, id);
        }
    }

    /** Checks every half second whether the phone is on the network. */
    private void poll(final int current, final WifiManager wifi, final int id) {
        final WifiInfo info = wifi.getConnectionInfo();
        // The first check runs at once; later ones repeat every 500 ms until the network id
        // matches or the attempt has ended, for instance by timeout.
        if (info != null && info.getNetworkId() == id) end(current, new ProfileResult(this.config.getSsid(), id));
        else if (this.running && current == this.attempt) this.handler.postDelayed(() -> poll(current, wifi, id), 500);
    }

    private void end(final int current, final ProfileResult profile) {
        // Stops a second end for the same join, and any result from an attempt that start has
        // since replaced.
        if (!this.running || current != this.attempt) return;
        this.running = false;
        this.profile = profile;
        if (profile == null && this.request != null) {
            // A failed request is withdrawn, so it cannot bind the app later.
            ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(this.request);
            this.request = null;
        }
        event(5);
    }

    private void event(final int event) {
        if (this.listener != null) this.listener.onConnectionEvent(this, event);
    }
}
