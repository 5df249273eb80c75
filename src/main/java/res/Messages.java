/*
 * Wait message string ids for the Wi-Fi scan and for Wi-Fi setup.
 */
package res;

import de.zentedor.rwc.connect.R;

/** Wait messages. */
public final class Messages {
    public static final int WIFI_SCAN = R.string.wifi_scan_wait;
    public static final int WIFI_SETUP = R.string.wifi_setup_wait;
}
