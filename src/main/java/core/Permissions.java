/*
 * Maps the app's runtime permissions to manifest names and checks them through ContextCompat;
 * hasPermissions can also start the system request for the missing ones.
 */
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
        /**
         * getName returns the manifest string each constant was built with, which is what the
         * system checks and requests.
         */
        permissionAccessFineLocation(Manifest.permission.ACCESS_FINE_LOCATION),
        permissionReadStorage(Manifest.permission.READ_EXTERNAL_STORAGE),
        permissionWriteStorage(Manifest.permission.WRITE_EXTERNAL_STORAGE);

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

    /**
     * The grant state is read fresh on every call.
     */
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

    public static final String[] names(final Permission[] permissions) {
        // A null array gives an empty array rather than null.
        final String[] names = new String[permissions == null ? 0 : permissions.length];
        for (int i = 0; i < names.length; i++) names[i] = permissions[i].getName();
        return names;
    }

    /** True when all are granted; with request the missing ones are asked for. */
    public static final boolean hasPermissions(final android.app.Activity activity, final Permission[] permissions, final boolean request) {
        final java.util.List<String> missing = new java.util.ArrayList<>();
        // permissions must not be null; each one is checked against the activity, and only the
        // names not granted are collected.
        for (final Permission permission : permissions) if (!permission.isGranted(activity)) missing.add(permission.getName());
        // Request code 0 is used; the user's answer arrives later through the activity's
        // permission result callback, so the returned value still reflects the state before
        // asking.
        if (request && !missing.isEmpty()) androidx.core.app.ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
        // An empty array of permissions counts as all granted.
        return missing.isEmpty();
    }
}
