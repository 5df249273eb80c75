/*
 * Wraps the leading part of a byte array in a ByteArrayInputStream.
 */
package util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class StreamUtils {
    private StreamUtils() {}

    /**
     * A stream over the first length bytes of data (all of it if shorter); null without data.
     */
    public static final InputStream openStream(final byte[] data, final int length) {
        // ByteArrayInputStream caps the end at the array length, so a longer length reads
        // everything.
        return data == null ? null : new ByteArrayInputStream(data, 0, length);
    }
}
