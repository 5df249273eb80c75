/*
 * Converts objects between types without throwing and turns classes and objects into string keys;
 * every method is static.
 */
package app.util;

import android.content.Context;

/**
 * Casts that give null instead of failing, and class keys.
 */
public final class Casts {
    private Casts() {}

    /** The object as the given class, or null when it is not one. */
    public static final <T> T cast(final Object value, final Class<T> clazz) {
        // isInstance is false for null, so a null value gives null rather than an exception.
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    @SuppressWarnings("unchecked")
    public static final <T> T cast(final Object value) {
        // Nothing is checked here, so a value of the wrong type fails with ClassCastException
        // where the caller uses it as T.
        return (T) value;
    }

    /** Key of a class: its name. */
    public static final String nameOf(final Class<?> clazz) {
        return clazz == null ? null : clazz.getName();
    }

    /** Key of an object: the name of its class. */
    public static final String describe(final Object value) {
        return value == null ? null : nameOf(value.getClass());
    }

    /** The class of that name, loaded by the app's class loader. */
    public static final Class<?> forName(final String name) throws ClassNotFoundException {
        // Passing true initializes the class, which runs its static initializers when it is first
        // loaded.
        return Class.forName(name, true, Casts.class.getClassLoader());
    }
}
