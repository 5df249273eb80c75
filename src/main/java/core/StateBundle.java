/*
 * Wraps an Android Bundle so that values are stored under names built from int keys by
 * Transaction.key (key 5 becomes "k5"), the same names Transaction gives intent extras, so a
 * launch's extras can be read back here. The typed readers first set a class loader on the bundle
 * so that parcelled objects can be rebuilt. Objects that are not parcelled go into a static map
 * shared by all instances under a random UUID token, and only that token is written into the
 * bundle; putObject and getObject(String) pair up through the "kept." prefix.
 */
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
        // A null bundle becomes an empty one, so no method needs a null check; a bundle that is
        // passed in is held as it is, not copied.
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public final void attachContext(final Context context) {
        // A null context leaves the bundle's current class loader in place.
        if (context != null) this.bundle.setClassLoader(context.getClassLoader());
    }

    public final Bundle toBundle() {
        // This is the live wrapped bundle, so writes made through it or through this wrapper are
        // seen by both.
        return this.bundle;
    }

    /** Objects kept across a recreation of the activity, by the token saved in the bundle. */
    protected static final java.util.Map<String, Object> RETAINED = new java.util.HashMap<>();

    public final void putParcelable(final int key, final android.os.Parcelable value) {
        this.bundle.putParcelable(Transaction.key(key), value);
    }

    /** Keeps the object for the bundle's next reader; it is not parcelled. */
    public final void putRetained(final int key, final Object value) {
        // Each call makes a fresh token, so storing twice under one key leaves two map entries,
        // with the bundle pointing at the newer one.
        final String token = java.util.UUID.randomUUID().toString();
        // RETAINED is static and shared by every instance, so all access to it is synchronized on
        // the map itself.
        synchronized (RETAINED) {
            RETAINED.put(token, value);
        }
        // The token goes under "retained." plus the raw key number (key 7 gives "retained.7"), not
        // under Transaction.key.
        this.bundle.putString("retained." + key, token);
    }

    @SuppressWarnings("unchecked")
    public final <T extends android.os.Parcelable> T getParcelable(final int key) {
        // Replaces any loader set earlier by attachContext or setClassLoader with this class's own
        // loader before reading.
        this.bundle.setClassLoader(StateBundle.class.getClassLoader());
        // The cast is unchecked, so a stored value of another type surfaces as a
        // ClassCastException where the caller assigns it.
        return (T) this.bundle.getParcelable(Transaction.key(key));
    }

    /** Any value kept under the key, or null. */
    public final Object getObject(final int key) {
        this.bundle.setClassLoader(StateBundle.class.getClassLoader());
        // Bundle.get returns the value as whatever type it was stored with, or null when the name
        // is absent.
        return this.bundle.get(Transaction.key(key));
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

    /** Keeps the constant by its name. */
    public final void putEnum(final int key, final Enum<?> value) {
        // Only the constant's name is stored, so reading it back needs Enum.valueOf with that
        // name; a null constant stores a null string.
        this.bundle.putString(Transaction.key(key), value == null ? null : value.name());
    }

    public final void putList(final int key, final java.util.ArrayList<? extends android.os.Parcelable> values) {
        // Copies into an ArrayList<Parcelable> because putParcelableArrayList takes that exact
        // element type, not a wildcard list; a null list is stored as null.
        this.bundle.putParcelableArrayList(Transaction.key(key), values == null ? null : new java.util.ArrayList<android.os.Parcelable>(values));
    }

    /** Prefix of the keys of objects kept under a text key. */
    public static final String KEPT = "kept.";

    /** Keeps the object under a text key for the bundle's next reader; it is not parcelled. */
    public final void putObject(final String key, final Object value) {
        final String token = java.util.UUID.randomUUID().toString();
        synchronized (RETAINED) {
            RETAINED.put(token, value);
        }
        // A text key "user" puts its token under "kept.user", a name that cannot clash with the
        // "k"-prefixed int keys.
        this.bundle.putString(KEPT + key, token);
    }

    /** The object kept by putObject; null if none. */
    public final Object getObject(final String key) {
        final String token = this.bundle.getString(KEPT + key);
        // No token means nothing was kept under this key; a token whose entry is missing from the
        // map also yields null.
        if (token == null) return null;
        synchronized (RETAINED) {
            return RETAINED.get(token);
        }
    }

    public final void putString(final int key, final String value) {
        this.bundle.putString(Transaction.key(key), value);
    }

    public final String getString(final int key) {
        return this.bundle.getString(Transaction.key(key));
    }

    /** The list kept by putList, or null. */
    @SuppressWarnings("unchecked")
    public <T extends android.os.Parcelable> java.util.ArrayList<T> getList(final int key) {
        this.bundle.setClassLoader(StateBundle.class.getClassLoader());
        // Casting through ArrayList<?> allows the unchecked conversion to the caller's element
        // type; elements are not checked.
        return (java.util.ArrayList<T>) (java.util.ArrayList<?>) this.bundle.getParcelableArrayList(Transaction.key(key));
    }

    public final void putParcelable(final String key, final android.os.Parcelable value) {
        // The text key is used as given, so the key "k5" addresses the same entry as int key 5.
        this.bundle.putParcelable(key, value);
    }

    @SuppressWarnings("unchecked")
    public final <T extends android.os.Parcelable> T getParcelable(final String key) {
        // Unlike the int-key reader, no class loader is set here; the bundle reads with whatever
        // loader it already has.
        return (T) this.bundle.getParcelable(key);
    }

    /** Values of this class's package are read with its class loader. */
    public final void setClassLoader(final Class<?> type) {
        // The class must be non-null, or a NullPointerException is thrown.
        this.bundle.setClassLoader(type.getClassLoader());
    }
}
