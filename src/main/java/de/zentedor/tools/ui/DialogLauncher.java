/*
 * Resolves a permission request for an activity. It finds which of the builder's inherited
 * permissions the activity does not hold. A BaseDialog then either gets RESULT_OK at once or asks
 * the user, and any other activity goes to the inherited request path.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions only; the activity gets the answer as a result under the request code.
 */
public final class DialogLauncher {
    private DialogLauncher() {}

    public static final class Builder extends ActivityLauncher.Builder {
        /** RESULT_OK at once when all are held, else after the user's answer. */
        @Override
        public final void startForResult(final Activity activity, final int requestCode) {
            // Gathers the permissions the activity does not hold; an empty list means every one is
            // granted.
            final List<String> missing = new ArrayList<>();
            for (final String permission : this.permissions) if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
            // Activities that are not a BaseDialog go to the inherited requestPermissions, which
            // receives only the activity and not this list.
            if (!(activity instanceof BaseDialog)) requestPermissions(activity);
            else if (missing.isEmpty()) ((BaseDialog) activity).handleActivityResult(requestCode, Activity.RESULT_OK, null);
            else ((BaseDialog) activity).requestPermissionsForResult(missing.toArray(new String[0]), requestCode);
        }
    }
}
