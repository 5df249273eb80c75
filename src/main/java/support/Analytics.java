package support;

import android.content.Context;

import core.Log;
import core.Permissions;

/**
 * Records in the debug log what the app asks of the user.
 */
public final class Analytics {
    private Analytics() {}

    public static final void logPermission(final Context context, final Permissions.Permission permission) {
        if (Log.enabled) Log.debug(context, permission.getName() + (permission.isGranted(context) ? " granted" : " not granted"));
    }
}
