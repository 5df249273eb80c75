package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import core.StateBundle;
import core.Transaction;

/**
 * State bundle with typed reads; int keys are id resources used as names.
 */
public final class Bundle2 extends StateBundle {
    public Bundle2(final Bundle bundle) {
        super(bundle);
    }

    public final boolean k(final int key, final boolean defaultValue) {
        return this.bundle.getBoolean(Transaction.key(key), defaultValue);
    }

    public final String z0(final int key) {
        return this.bundle.getString(Transaction.key(key));
    }

    public final int getInt(final int key, final int defaultValue) {
        return this.bundle.getInt(Transaction.key(key), defaultValue);
    }

    public final CharSequence getCharSequence(final int key) {
        return this.bundle.getCharSequence(Transaction.key(key));
    }

    @SuppressWarnings("unchecked")
    public final <P extends Parcelable> P getParcelable(final int key) {
        this.bundle.setClassLoader(Bundle2.class.getClassLoader());
        return (P) this.bundle.getParcelable(Transaction.key(key));
    }
}
