package core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

/**
 * What the device offers.
 */
public final class DeviceUtils {
    private DeviceUtils() {}

    /** True when the device has Wi-Fi and it is switched on. */
    public static final boolean hasWifi(final Context context) {
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public static final boolean hasFlash(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
