/*
 * Asks the LocationManager whether location is switched on.
 */
package util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * Whether the phone's location service is switched on.
 */
public final class LocationUtil {
    private LocationUtil() {}

    public static final boolean isLocationEnabled(final Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A device without a location service counts as off.
        if (manager == null) return false;
        // From Android 9 on, the system answers as a whole; before that, it is enough for either
        // the GPS or the network provider to be on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return manager.isLocationEnabled();
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
