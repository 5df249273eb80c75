/*
 * Helpers a page calls around device permissions. They check the requested permissions and ask
 * only for those not yet granted, log one permission's state, and fail early on a null value.
 */
package support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import de.zentedor.tools.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import core.Log;
import core.Permissions;
import core.Checks;

/**
 * Sets a page up for the device features it uses.
 */
public final class Analytics {
    private Analytics() {}

    /** Asks for the permissions the app does not hold yet; the page's activity gets the answer. */
    public static final void setup(final Context context, final String[] permissions) {
        final Activity activity = ViewUtils.getActivity(context);
        final List<String> missing = new ArrayList<>();
        // Each permission is checked on its own, and only those not granted are collected.
        for (final String permission : permissions) if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        // Nothing is requested when the context has no activity or nothing is missing. The request
        // code is always 0, so the activity's permission callback sees 0 for these requests.
        if (activity != null && !missing.isEmpty()) ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
    }

    public static final void logPermission(final Context context, final Permissions.Permission permission) {
        // The message is built only when logging is on.
        if (Log.enabled) Log.debug(context, permission.getName() + (permission.isGranted(context) ? " granted" : " not granted"));
    }

    /** The value itself; a missing one (null) fails here rather than later. */
    public static final <T> T track(final T value) {
        return Checks.checkNotNull(value);
    }
}
