package de.zentedor.tools.ui;

import android.app.Activity;

/**
 * Asks for permissions only; the activity gets the answer as a permissions result.
 */
public final class DialogLauncher {
    private DialogLauncher() {}

    public static final class Builder extends ActivityLauncher.Builder {
        @Override
        public final void startForResult(final Activity activity, final int requestCode) {
            requestPermissions(activity);
        }
    }
}
