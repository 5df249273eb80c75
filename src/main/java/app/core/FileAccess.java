/*
 * Writes data to a location the user picked and finds the file behind a location. Plain paths and
 * file Uris are treated as files, and anything else as content reached through a ContentResolver.
 * save opens the target, hands the stream to a writer and reports success as a boolean. resolve
 * maps a location to a file Uri, and open wraps a source's bytes in a stream.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.task.StreamTask;

import core.Log;

import util.DataSource;
import util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and finds the files and content Uris the user chooses.
 */
public final class FileAccess {
    private FileAccess() {}

    private static final boolean isFile(final Uri location) {
        // A Uri without a scheme is a bare path, so it counts as a file too.
        return location.getScheme() == null || ContentResolver.SCHEME_FILE.equals(location.getScheme());
    }

    /**
     * Opens the location and lets the writer fill it; false when it cannot be opened or written.
     */
    public static final <S> boolean save(final S source, final ContentResolver storage, final Uri location, final boolean append, final boolean createDirs, final StreamTask.Writer<OutputStream, ? super S> writer) {
        OutputStream out = null;
        try {
            if (isFile(location)) {
                final File file = new File(location.getPath());
                if (createDirs && file.getParentFile() != null) {
                    // The result of mkdirs is not checked; a failure shows up when the stream is
                    // opened below.
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file, append);
            } else {
                // "wa" appends and "w" overwrites; a provider may return null, which gives false
                // below.
                out = storage.openOutputStream(location, append ? "wa" : "w");
            }
            if (out == null) {
                return false;
            }
            writer.write(out, source);
            // Closed here so that a failed flush counts as a failed save.
            out.close();
            return true;
        } catch (final IOException | SecurityException e) {
            Log.warn(FileAccess.class, "Could not write " + location + ": " + e);
            return false;
        } finally {
            // Closes the stream when an exception skipped the close above; after a successful
            // close, a second close has no effect under the Closeable contract.
            IoUtils.close(out, false);
        }
    }

    /**
     * The file Uri behind a location, or null when it has no file (or, with mustExist, none is there yet).
     */
    public static final Uri resolve(final Context context, final Uri location, final boolean mustExist) {
        File file = null;
        if (isFile(location)) {
            file = new File(location.getPath());
        } else {
            // Media providers give the file path in their "_data" column; other providers have none.
            try (Cursor cursor = context.getContentResolver().query(location, new String[] {"_data"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    file = new File(cursor.getString(0));
                }
            } catch (final RuntimeException e) {
                Log.warn(FileAccess.class, "No file for " + location + ": " + e);
            }
        }
        // Example: a content Uri whose row holds a "_data" path gives that file's Uri; with
        // mustExist it gives null if the file is not there. A relative path is made absolute
        // against the working directory.
        return file == null || (mustExist && !file.exists()) ? null : Uri.fromFile(file.getAbsoluteFile());
    }

    /** A stream over the source's data; null without data. */
    public static final InputStream open(final Context context, final DataSource source) {
        final byte[] data = source == null ? null : source.getData();
        // Passes length 0 when the source is missing or has no data.
        return StreamUtils.openStream(data, data == null ? 0 : data.length);
    }
}
