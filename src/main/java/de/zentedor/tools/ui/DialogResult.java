/*
 * Maps each way a dialog can end to an activity result code, so the outcome can travel back
 * through setResult.
 */
package de.zentedor.tools.ui;

import android.app.Activity;

/**
 * How a dialog ended; the code is the activity result code it gives.
 */
public enum DialogResult {
    drCancel(Activity.RESULT_CANCELED),
    drPositive(Activity.RESULT_OK),
    drNegative(Activity.RESULT_FIRST_USER),
    /**
     * The codes are 0 for cancel, -1 for positive, 1 for negative and 2 for neutral, so each
     * outcome stays distinct.
     */
    drNeutral(Activity.RESULT_FIRST_USER + 1);

    private final int code;

    DialogResult(final int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    /** The button results, each of which hands the dialog back with the result. */
    public static final java.util.EnumSet<DialogResult> DEFAULT = java.util.EnumSet.of(drPositive, drNegative, drNeutral);
}
