/*
 * Wraps an Android Bundle with reads keyed by resource ids. Each id becomes a string key through
 * Transaction.key, the naming the launch transactions use. Besides plain values it reads enums
 * stored by name, parcelable lists, and objects kept in memory under a token rather than in the
 * bundle itself.
 */
package app.util;

import android.os.Bundle;

import core.StateBundle;
import core.Transaction;

/**
 * State bundle with typed reads; int keys are id resources used as names.
 */
public final class Bundle2 extends StateBundle {
    public Bundle2(final Bundle bundle) {
        super(bundle);
    }

    public final boolean getBoolean(final int key, final boolean defaultValue) {
        // A missing key gives the default; the one-argument forms default to false and 0.
        return this.bundle.getBoolean(Transaction.key(key), defaultValue);
    }

    public final boolean getBoolean(final int key) {
        return getBoolean(key, false);
    }

    /** The object kept by putRetained; null if none. */
    public final Object getRetained(final int key) {
        // The bundle holds only a token, under "retained." plus the id rather than
        // Transaction.key. The object comes from the shared RETAINED map, read under its lock, so
        // the result is null when either the token or the map entry is missing.
        final String token = this.bundle.getString("retained." + key);
        if (token == null) return null;
        synchronized (RETAINED) {
            return RETAINED.get(token);
        }
    }

    public final int getInt(final int key, final int defaultValue) {
        return this.bundle.getInt(Transaction.key(key), defaultValue);
    }

    public final int getInt(final int key) {
        return getInt(key, 0);
    }

    public final CharSequence getCharSequence(final int key) {
        return this.bundle.getCharSequence(Transaction.key(key));
    }

    /** The constant kept by putEnum, or the default when none or an unknown name is kept. */
    public final <E extends Enum<E>> E getEnum(final int key, final E defaultValue) {
        final String name = this.bundle.getString(Transaction.key(key));
        try {
            // The default's declaring class picks the enum type, so defaultValue must not be null.
            // An unknown constant name falls back to the default.
            return name == null ? defaultValue : Enum.valueOf(defaultValue.getDeclaringClass(), name);
        } catch (final IllegalArgumentException e) {
            return defaultValue;
        }
    }

    /** The list kept under the key, or null. */
    @SuppressWarnings("unchecked")
    public final <T extends android.os.Parcelable> java.util.ArrayList<T> getList(final int key) {
        // The class loader is set first so parcelables of the app's own classes can be rebuilt.
        // The cast is unchecked, so elements of another type fail only where they are used.
        this.bundle.setClassLoader(Bundle2.class.getClassLoader());
        return (java.util.ArrayList<T>) (java.util.ArrayList<?>) this.bundle.getParcelableArrayList(Transaction.key(key));
    }
}
