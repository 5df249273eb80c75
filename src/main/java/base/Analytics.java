/*
 * Passes a view through unchanged and logs a warning when it is null; callers still receive the
 * null.
 */
package base;

import android.view.View;

import core.Log;

/**
 * Checks views the layouts must hold.
 */
public final class Analytics {
    private Analytics() {}

    /** The view itself; a missing one is reported. */
    public static final <V extends View> V checkView(final V view) {
        if (view == null) Log.warn(Analytics.class, "expected view is missing");
        return view;
    }
}
