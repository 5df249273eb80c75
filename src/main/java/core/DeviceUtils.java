package core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

/**
 * What the phone offers (camera, location rules for Wi-Fi) and its screen-on state.
 */
public final class DeviceUtils {
    private DeviceUtils() {}

    /** True when the phone has a camera to scan codes with. */
    public static final boolean canScan(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** From Android 6 on, joining and reading Wi-Fi networks needs location switched on. */
    public static final boolean needsLocationForWifi(final Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static final void setKeepScreenOn(final Activity activity, final boolean on) {
        if (on) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
