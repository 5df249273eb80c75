/*
 * Maps short names to the generated id resources that key the Wi-Fi join page's state values. The
 * last one, statusText, is the wifi_status_text id rather than a key_ id.
 */
package res;

import de.zentedor.rwc.connect.R;

/** Keys of the Wi-Fi join page's state and its status view. */
public final class WifiKeys {
    public static final int connected = R.id.key_wifi_connected;
    public static final int connection = R.id.key_wifi_connection;
    public static final int state = R.id.key_wifi_state;
    public static final int status = R.id.key_wifi_status;
    public static final int profile = R.id.key_wifi_profile;
    public static final int params = R.id.key_wifi_params;
    public static final int statusText = R.id.wifi_status_text;
}
