/*
 * Static entry points for starting activities from Transactions: start defers to BaseDialog.start,
 * startForResult calls startActivityForResult on the given activity, and getResultState unwraps a
 * state Bundle from an OK result.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;

import core.Transaction;

/**
 * Starts activities.
 */
public final class Activities {
    private Activities() {}

    public static final void start(final Context context, final Transaction transaction) {
        BaseDialog.start(context, transaction);
    }

    public static final void startForResult(final Activity activity, final int requestCode, final Transaction transaction) {
        activity.startActivityForResult(transaction.getIntent(), requestCode);
    }

    /** The state that a request's callback carried back in a successful result; null without one. */
    public static final app.util.Bundle2 getResultState(final Context context, final results.ActivityResultData data) {
        final android.os.Bundle state = app.request.RetryableRequest.extractResult(Activity.RESULT_OK, data, android.os.Bundle.class).second;
        // A result without a state Bundle gives null rather than an empty wrapper.
        if (state == null) return null;
        final app.util.Bundle2 bundle = new app.util.Bundle2(state);
        // The context is attached before the wrapper is handed out.
        bundle.attachContext(context);
        return bundle;
    }
}
