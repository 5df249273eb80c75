package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;

import core.Transaction;

import support.Analytics;

/**
 * Starts an activity after asking for the permissions it needs.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {}

    public static class Builder {
        private String[] permissions = new String[0];
        private Transaction intent = null;

        public final Builder with(final String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public final Builder withIntent(final Transaction intent) {
            this.intent = intent;
            return this;
        }

        protected final void requestPermissions(final Context context) {
            Analytics.setup(context, this.permissions);
        }

        public final void start(final Context context) {
            requestPermissions(context);
            Activities.start(context, this.intent);
        }

        public void startForResult(final Activity activity, final int requestCode) {
            requestPermissions(activity);
            Activities.startForResult(activity, requestCode, this.intent);
        }
    }
}
