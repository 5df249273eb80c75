package app.util;

import core.Transaction;

import results.ActivityResultData;

/**
 * Values carried in a result, read by id keys.
 */
public final class Extras {
    private final ActivityResultData data;

    private Extras(final ActivityResultData data) {
        this.data = data;
    }

    /** Null for no result. */
    public static final Extras of(final ActivityResultData data) {
        return data == null ? null : new Extras(data);
    }

    /** Null when the value is missing. */
    public final Integer getInteger(final int key) {
        final Object v = this.data.get(Transaction.key(key));
        return v instanceof Integer ? (Integer) v : null;
    }
}
