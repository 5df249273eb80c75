/*
 * Static queries about hardware, system features and connectivity, plus a switch for one window
 * flag; each call reads the current state, and nothing is cached.
 */
package core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * What the device offers.
 */
public final class DeviceUtils {
    private DeviceUtils() {}

    /** True when the device has Wi-Fi and it is switched on. */
    public static final boolean hasWifi(final Context context) {
        // The service is fetched through the application context; if it is null, the result is
        // false.
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public static final boolean hasFlash(final Context context) {
        // These feature checks reflect the hardware and need no permission.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** True when the phone has a camera to scan codes with. */
    public static final boolean canScan(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** From Android 6 on, joining and reading Wi-Fi networks needs location switched on. */
    public static final boolean needsLocationForWifi(final Context context) {
        // Only the SDK level is tested: context is ignored, and whether location is actually on is
        // not checked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static final void setKeepScreenOn(final Activity activity, final boolean on) {
        // The flag holds while the activity's window exists, or until this is called with false.
        if (on) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** True when the phone has a connected network. */
    @SuppressWarnings("deprecation")
    public static final boolean hasConnection(final Context context) {
        final android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives false rather than an exception.
        final android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
