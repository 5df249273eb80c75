/*
 * Wraps an Intent so result values can be stored and read by string key or by integer id. The
 * id-keyed methods turn the id into a string key through core.Transaction.key, so a value put with
 * putString(id) must be read back with getString(id), not with a raw string key. create starts an
 * empty intent for a page to return; of wraps one the page received.
 */
package results;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Data an activity hands back with its result: named values carried in the result intent.
 */
public final class ActivityResultData {
    private final Intent intent;

    private ActivityResultData(final Intent intent) {
        this.intent = intent;
    }

    public static final ActivityResultData create() {
        return new ActivityResultData(new Intent());
    }

    /** Null data gives null. */
    public static final ActivityResultData of(final Intent intent) {
        return intent == null ? null : new ActivityResultData(intent);
    }

    public final Intent getIntent() {
        return this.intent;
    }

    public final Object get(final String key) {
        final Bundle extras = this.intent.getExtras();
        // An intent without extras gives null for every key instead of throwing.
        if (extras == null) return null;
        // Without the app's class loader, unparceling one of the app's Parcelable classes from the
        // extras could fail to find that class.
        extras.setClassLoader(ActivityResultData.class.getClassLoader());
        return extras.get(key);
    }

    public final void put(final String key, final Parcelable value) {
        this.intent.putExtra(key, value);
    }

    public final void remove(final String key) {
        this.intent.removeExtra(key);
    }

    public final int getInt(final String key, final int defaultValue) {
        return this.intent.getIntExtra(key, defaultValue);
    }

    public final void putInt(final String key, final int value) {
        this.intent.putExtra(key, value);
    }

    /** Values under id keys, as core.Transaction keys them. */
    public final <T extends Parcelable> T getParcelable(final int key) {
        // The cast is unchecked: the caller's T must match what was stored, or a
        // ClassCastException comes at the caller's assignment.
        return (T) get(core.Transaction.key(key));
    }

    public final void putParcelable(final int key, final Parcelable value) {
        put(core.Transaction.key(key), value);
    }

    public final String getString(final int key) {
        return this.intent.getStringExtra(core.Transaction.key(key));
    }

    public final void putString(final int key, final String value) {
        this.intent.putExtra(core.Transaction.key(key), value);
    }

    @SuppressWarnings("unchecked")
    public final <T extends Parcelable> java.util.ArrayList<T> getList(final int key) {
        // The double cast through ArrayList<?> changes only the static type and copies nothing;
        // the elements are never checked against T.
        return (java.util.ArrayList<T>) (java.util.ArrayList<?>) this.intent.getParcelableArrayListExtra(core.Transaction.key(key));
    }

    public final void putList(final int key, final java.util.ArrayList<? extends Parcelable> values) {
        // A null list is stored as null; otherwise the values go into a new ArrayList, so the
        // caller's later changes to its own list don't reach the intent.
        this.intent.putParcelableArrayListExtra(core.Transaction.key(key), values == null ? null : new java.util.ArrayList<Parcelable>(values));
    }
}
