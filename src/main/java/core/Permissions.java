package core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permissions the app asks for, and checks of those it holds.
 */
public final class Permissions {
    private Permissions() {}

    public enum Permission {
        permissionAccessFineLocation(Manifest.permission.ACCESS_FINE_LOCATION);

        private final String name;

        Permission(final String name) {
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }

        public final boolean isGranted(final Context context) {
            return granted(context, this.name);
        }
    }

    public static final boolean canAccessWifiState(final Context context) {
        return granted(context, Manifest.permission.ACCESS_WIFI_STATE);
    }

    public static final boolean canChangeWifiState(final Context context) {
        return granted(context, Manifest.permission.CHANGE_WIFI_STATE);
    }

    private static boolean granted(final Context context, final String name) {
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }

    /** A permission to ask for, with the reason shown to the user. */
    public static final class Request {
        public final Permission permission;
        public final int rationale;

        public Request(final Permission permission, final int rationale) {
            this.permission = permission;
            this.rationale = rationale;
        }
    }
}
