/*
 * Launches activities. Builder gathers permissions and a Transaction and then starts it, while the
 * static methods carry a ResultCallback's extras through a launch: attachCallback stores them in
 * the launch intent under CALLBACK, the launched activity copies them into its result with
 * returnCallbackExtras, and getCallbackExtras reads them back from the result on the caller's
 * side.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;

import core.Transaction;

import support.Analytics;
import android.os.Bundle;
import app.result.ResultCallback;
import app.util.Bundle2;
import results.ActivityResultData;

/**
 * Starts an activity after asking for the permissions it needs.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {}

    public static class Builder {
        /**
         * Defaults to an empty array, so a builder without with() passes no permissions.
         */
        String[] permissions = new String[0];
        /**
         * withIntent must be called before start or startForResult, since a null transaction
         * reaches getIntent and throws NullPointerException.
         */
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
    static final String CALLBACK = "launcher.callback";

    public static final void attachCallback(final Transaction transaction, final ResultCallback callback) {
        // A null callback adds nothing; the extras go in as a Parcelable extra, and if they are
        // null, put removes any existing CALLBACK extra.
        if (callback != null) transaction.put(CALLBACK, callback.getExtras());
    }

    public static final void startForResult(final Activity owner, final int requestCode, final Transaction transaction, final ResultCallback callback) {
        attachCallback(transaction, callback);
        // The extras are attached first so that the intent already carries them when it is
        // launched.
        HostActivityBase.startFragmentForResult(owner, requestCode, transaction, callback);
    }

    /** The callback's extras handed back with the result, or null. */
    public static final Bundle2 getCallbackExtras(final Context context, final ActivityResultData data) {
        final Object extras = data == null ? null : data.get(CALLBACK);
        // Null data, a missing entry or a value that is not a Bundle all give null.
        return extras instanceof Bundle ? new Bundle2((Bundle) extras) : null;
    }

    /** Puts the launch's callback extras into the result. */
    static final void returnCallbackExtras(final Activity activity, final ActivityResultData data) {
        final Bundle extras = activity.getIntent().getBundleExtra(CALLBACK);
        // Without callback extras in the launch intent, the result is left unchanged.
        if (extras != null) data.put(CALLBACK, extras);
    }
}
