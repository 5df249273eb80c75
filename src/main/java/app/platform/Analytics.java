/*
 * Helpers for platform files: toFile turns a file-scheme Uri into a File of its path, and gives
 * null for a null Uri or any other scheme.
 */
package app.platform;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;

/**
 * File helpers of the platform.
 */
public final class Analytics {
    private Analytics() {}

    /**
     * The file of a file Uri; null for any other Uri.
     */
    public static final File toFile(final Uri uri) {
        return uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? new File(uri.getPath()) : null;
    }
}
