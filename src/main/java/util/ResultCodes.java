/*
 * Builds intents for the location and Wi-Fi settings screens, and picks the storage permissions to
 * request according to the Android version.
 */
package util;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Intents of the system settings screens the app sends the user to.
 */
public final class ResultCodes {
    private ResultCodes() {}

    public static final Intent locationSettings() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /** The Wi-Fi panel where the system has one (Android 10 on), else the Wi-Fi settings. */
    public static final Intent wifiSettings(final boolean panel) {
        // The panel is used only when asked for and available; otherwise the full Wi-Fi settings
        // open.
        if (panel && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return new Intent(Settings.Panel.ACTION_WIFI);
        return new Intent(Settings.ACTION_WIFI_SETTINGS);
    }

    /** Storage permissions for reading attachments, with write for changing them; none from Android 13 on. */
    public static final StoragePermissions storagePermissions = new StoragePermissions();

    public static final class StoragePermissions {
        public final core.Permissions.Permission[] get(final boolean write) {
            // An empty array from Android 13 on means there is nothing to request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return new core.Permissions.Permission[0];
            // Read always comes first, and write is added after it.
            return write ? new core.Permissions.Permission[] { core.Permissions.Permission.permissionReadStorage, core.Permissions.Permission.permissionWriteStorage }
                : new core.Permissions.Permission[] { core.Permissions.Permission.permissionReadStorage };
        }
    }
}
