/*
 * Builds an explicit Intent for a target class and fills its extras, naming int keys through key
 * so that StateBundle reads them back under the same names. Each typed put goes through
 * put(String, Object), which picks the Intent overload by the value's runtime type, while lists go
 * straight to putParcelableArrayListExtra. Every put returns this for chaining, and getIntent
 * hands out the same Intent that later puts keep changing.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

/**
 * Launch description of an activity: its intent with extras. Int keys are id resources used as
 * extra names.
 */
public final class Transaction {
    private final Intent intent;

    public Transaction(final Context context, final Class<?> target) {
        this.intent = new Intent(context, target);
    }

    public static final String key(final int key) {
        // Key 42 gives "k42"; StateBundle uses this same mapping for its int keys.
        return "k" + key;
    }

    public final Intent getIntent() {
        return this.intent;
    }

    public final Transaction put(final String key, final Object value) {
        // Parcelable is checked first; a null value or an unhandled type such as Long removes any
        // extra under the key, so putString(key, null) clears it.
        if (value instanceof Parcelable) this.intent.putExtra(key, (Parcelable) value);
        else if (value instanceof String) this.intent.putExtra(key, (String) value);
        else if (value instanceof Boolean) this.intent.putExtra(key, (Boolean) value);
        else if (value instanceof Integer) this.intent.putExtra(key, (Integer) value);
        else this.intent.removeExtra(key);
        return this;
    }

    public final Transaction putBoolean(final int key, final boolean value) {
        return put(key(key), value);
    }

    public final Transaction putString(final int key, final String value) {
        return put(key(key), value);
    }

    public final Transaction putInt(final int key, final int value) {
        return put(key(key), value);
    }

    public final Transaction putParcelable(final int key, final Parcelable value) {
        return put(key(key), value);
    }

    public final Transaction putList(final int key, final java.util.ArrayList<? extends Parcelable> values) {
        // Copied into an ArrayList<Parcelable> to fit the extra's element type; a null list is
        // stored as a null extra.
        this.intent.putParcelableArrayListExtra(key(key), values == null ? null : new java.util.ArrayList<Parcelable>(values));
        return this;
    }
}
