/*
 * Closes a resource and swallows I/O failures, logging them only when asked; a null resource is
 * ignored.
 */
package app.core;

import core.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class IoUtils {
    private IoUtils() {}

    /**
     * Closes quietly (null is skipped); a failure is logged when log is set.
     */
    public static final void close(final Closeable closeable, final boolean log) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (final IOException e) {
            if (log) {
                Log.warn(IoUtils.class, "Close failed: " + e);
            }
        }
    }
}
