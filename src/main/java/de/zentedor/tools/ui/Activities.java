package de.zentedor.tools.ui;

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
}
