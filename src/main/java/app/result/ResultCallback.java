package app.result;

import android.os.Bundle;
import android.os.Parcelable;

import core.Transaction;

/**
 * The result code an item started for a result gives when it ends without setting one.
 */
public class ResultCallback {
    private final int resultCode;

    public ResultCallback(final int resultCode) {
        this.resultCode = resultCode;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    private final Bundle extras = new Bundle();

    /** A value that travels with the launch and comes back with its result. */
    public final void putParcelable(final int key, final Parcelable value) {
        this.extras.putParcelable(Transaction.key(key), value);
    }

    public final Bundle getExtras() {
        return this.extras;
    }
}
