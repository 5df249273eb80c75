/*
 * Carries a result code and a bundle of values into a page started for a result. BaseFragment sets
 * them as the page's result when the page is created, so the caller gets them back even when the
 * page ends without setting its own result.
 */
package app.result;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import core.Transaction;

/**
 * The result code an item started for a result gives when it ends without setting one, and the
 * values that travel with the launch and come back with its result.
 */
public class ResultCallback {
    /** Result code of a page that ends without setting one. */
    public static final int EMPTY = Activity.RESULT_CANCELED;

    private final int resultCode;
    private final Bundle extras = new Bundle();

    public ResultCallback(final int resultCode) {
        this.resultCode = resultCode;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final void putInt(final int key, final int value) {
        // Int and parcelable values are keyed through Transaction.key, while putBoolean uses the
        // given string as is, so a reader must use the matching form of key.
        this.extras.putInt(Transaction.key(key), value);
    }

    public final void putParcelable(final int key, final Parcelable value) {
        this.extras.putParcelable(Transaction.key(key), value);
    }

    public final Bundle getExtras() {
        return this.extras;
    }

    /** Under a plain name, read back from the result's extras. */
    public final void putBoolean(final String key, final boolean value) {
        this.extras.putBoolean(key, value);
    }

    /** The values that came back with a result: its extras, or null without data. */
    public static final Bundle fromResult(final de.zentedor.tools.ui.BaseDialog dialog, final results.ActivityResultData data) {
        return data == null || data.getIntent() == null ? null : data.getIntent().getExtras();
    }
}
