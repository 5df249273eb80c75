/*
 * Collects string values keyed by id through core.Transaction.key, together with the result code a
 * caller waits for. toBundle returns a new Bundle holding a copy of the values, so values put
 * after the call don't reach the returned bundle.
 */
package support;

import android.os.Bundle;

import core.Transaction;

/**
 * Values that ride along with a request and come back with its result, and the result code the
 * caller waits for.
 */
public final class ResultCallback {
    private final int resultCode;
    private final Bundle state = new Bundle();

    public ResultCallback(final int resultCode) {
        this.resultCode = resultCode;
    }

    public final void putString(final int key, final String value) {
        this.state.putString(Transaction.key(key), value);
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    /** The values, read back with Bundle2. */
    public final Bundle toBundle() {
        return new Bundle(this.state);
    }
}
