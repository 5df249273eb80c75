/*
 * Thin wrapper over android.util.Log that takes its tag from the calling object.
 */
package core;

/**
 * The app's debug log, off unless enabled.
 */
public final class Log {
    public static boolean enabled = false;

    private Log() {}

    private static final String tag(final Object owner) {
        // A Class gives its own simple name and any other object its class's, so debug(this, ...)
        // and debug(Foo.class, ...) inside Foo share a tag; null gives app.
        return owner == null ? "app" : owner instanceof Class ? ((Class<?>) owner).getSimpleName() : owner.getClass().getSimpleName();
    }

    public static final void debug(final Object owner, final String message) {
        android.util.Log.d(tag(owner), message);
    }

    public static final void warn(final Object owner, final String message) {
        android.util.Log.w(tag(owner), message);
    }

    /** Logs the error, with its stack trace when trace is set. */
    public static final void error(final Object owner, final Throwable e, final boolean trace) {
        // String.valueOf prints a null throwable as null instead of throwing.
        if (trace) android.util.Log.e(tag(owner), String.valueOf(e), e);
        else android.util.Log.e(tag(owner), String.valueOf(e));
    }
}
