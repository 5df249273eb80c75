package core;

import android.content.Context;
import android.os.Bundle;

/**
 * Saved state or arguments around a Bundle; parcelled values read back with the context's class
 * loader.
 */
public class StateBundle {
    protected final Bundle bundle;

    public StateBundle(final Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public final void attachContext(final Context context) {
        if (context != null) this.bundle.setClassLoader(context.getClassLoader());
    }

    public final Bundle toBundle() {
        return this.bundle;
    }

    public final void putBoolean(final int key, final boolean value) {
        this.bundle.putBoolean(Transaction.key(key), value);
    }

    public final void putInt(final int key, final int value) {
        this.bundle.putInt(Transaction.key(key), value);
    }

    public final void putCharSequence(final int key, final CharSequence value) {
        this.bundle.putCharSequence(Transaction.key(key), value);
    }
}
