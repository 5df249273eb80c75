/*
 * Opens a raw resource by its id; Resources throws NotFoundException for an unknown id.
 */
package util;

import android.content.Context;

import java.io.InputStream;

/**
 * Reads resources as streams.
 */
public final class ResourceUtils {
    private ResourceUtils() {}

    /** The resource's raw bytes; the caller closes the stream. */
    public static final InputStream openResource(final Context context, final int resId) {
        return context.getResources().openRawResource(resId);
    }
}
