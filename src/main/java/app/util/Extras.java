/*
 * Wraps the Bundle of a returned result or of a dialog's arguments and reads Integer values by int
 * id, turning each id into a key with Transaction.key.
 */
package app.util;

import android.os.Bundle;

import core.Transaction;

import de.zentedor.tools.ui.DialogBase;

import results.ActivityResultData;

/**
 * Values carried back with a result or a dialog, read by id keys.
 */
public final class Extras {
    private final Bundle values;

    private Extras(final Bundle values) {
        this.values = values;
    }

    /** Null for no result. */
    public static final Extras of(final ActivityResultData data) {
        // Null when there is no result data or when its intent carries no extras.
        return data == null || data.getIntent().getExtras() == null ? null : new Extras(data.getIntent().getExtras());
    }

    /** The values in a dialog's arguments; null for no dialog. */
    public static final Extras of(final DialogBase<?> dialog) {
        return dialog == null ? null : new Extras(dialog.getArguments().toBundle());
    }

    /** Null when the value is missing. */
    public final Integer getInteger(final int key) {
        final Object v = this.values.get(Transaction.key(key));
        // A missing key and a value of another type both give null.
        return v instanceof Integer ? (Integer) v : null;
    }
}
