/*
 * Asks the package manager which hardware features the phone declares, here Wi-Fi.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the phone itself offers.
 */
public final class DeviceUtils {
    private DeviceUtils() {}

    /** True when the phone has Wi-Fi. */
    public static final boolean hasWifi(final Context context) {
        // Reports the declared feature, not whether Wi-Fi is switched on right now.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }
}
