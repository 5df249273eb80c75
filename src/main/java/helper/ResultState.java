/*
 * Pairs a result code with a bundle of values. A null bundle is replaced by an empty one, so
 * getInt returns its default instead of reading from null.
 */
package helper;

import android.os.Bundle;

import app.result.ResultCallback;

/**
 * The state a result came back with: its code and values.
 */
public final class ResultState extends ResultCallback {
    private final Bundle values;

    public ResultState(final int resultCode, final Bundle values) {
        super(resultCode);
        this.values = values == null ? new Bundle() : values;
    }

    public final int getInt(final String key, final int defaultValue) {
        return this.values.getInt(key, defaultValue);
    }
}
