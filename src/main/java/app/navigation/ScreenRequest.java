/*
 * Wraps a prepared Transaction so a caller can later start its screen for a result, under a
 * request code chosen at launch time.
 */
package app.navigation;

import android.app.Activity;

import core.Transaction;

import de.zentedor.tools.ui.Activities;

/**
 * A screen ready to start for a result.
 */
public final class ScreenRequest {
    private final Transaction intent;

    public ScreenRequest(final Transaction intent) {
        this.intent = intent;
    }

    public final void launch(final Activity activity, final int requestCode) {
        Activities.startForResult(activity, requestCode, this.intent);
    }
}
