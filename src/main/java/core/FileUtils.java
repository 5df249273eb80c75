/*
 * Helpers that map file URIs to File objects and delete files.
 */
package core;

import android.net.Uri;

import java.io.File;

/**
 * Files behind URIs.
 */
public final class FileUtils {
    private FileUtils() {}

    /** The file of a file: URI; null for any other URI. */
    public static final File fromUri(final Uri uri) {
        // A content: URI or any other scheme gives null, and so does a null URI.
        return uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null ? new File(uri.getPath()) : null;
    }

    /** True when the file is gone afterwards. */
    public static final boolean delete(final File file) {
        // False only when an existing file could not be removed.
        return file == null || !file.exists() || file.delete();
    }
}
