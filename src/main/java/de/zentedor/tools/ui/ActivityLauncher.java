package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.result.ResultCallback;
import app.util.Bundle2;

import core.Transaction;

import results.ActivityResultData;

/**
 * Starts pages for a result with a callback whose extras travel with the launch and come back
 * with the result.
 */
public final class ActivityLauncher {
    static final String CALLBACK = "launcher.callback";

    private ActivityLauncher() {}

    public static final void attachCallback(final Transaction transaction, final ResultCallback callback) {
        if (callback != null) transaction.put(CALLBACK, callback.getExtras());
    }

    public static final void startForResult(final Activity owner, final int requestCode, final Transaction transaction, final ResultCallback callback) {
        attachCallback(transaction, callback);
        HostActivityBase.startFragmentForResult(owner, requestCode, transaction, callback);
    }

    /** The callback's extras handed back with the result, or null. */
    public static final Bundle2 getCallbackExtras(final Context context, final ActivityResultData data) {
        final Object extras = data == null ? null : data.get(CALLBACK);
        return extras instanceof Bundle ? new Bundle2((Bundle) extras) : null;
    }

    /** Puts the launch's callback extras into the result. */
    static final void returnCallbackExtras(final Activity activity, final ActivityResultData data) {
        final Bundle extras = activity.getIntent().getBundleExtra(CALLBACK);
        if (extras != null) data.put(CALLBACK, extras);
    }
}
