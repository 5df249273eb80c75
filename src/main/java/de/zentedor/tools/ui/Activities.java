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
        BaseDialog.showFragment(context, transaction);
    }

    public static final void startForResult(final Activity activity, final int requestCode, final Transaction transaction) {
        activity.startActivityForResult(transaction.D1(), requestCode);
    }
}
