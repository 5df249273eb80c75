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

    /** Result code of a page that ends without setting one. */
    public static final int EMPTY = android.app.Activity.RESULT_CANCELED;

    private final android.os.Bundle values = new android.os.Bundle();

    /** A value that comes back with the result. */
    public final void putInt(final int key, final int value) {
        this.values.putInt(core.Transaction.key(key), value);
    }

    public final android.os.Bundle getValues() {
        return this.values;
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
