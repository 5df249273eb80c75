/*
 * Decodes text with Android's Base64 and turns its IllegalArgumentException for malformed input
 * into a null result.
 */
package util;

import android.util.Base64;

/**
 * Base64 text to bytes.
 */
public final class Base64Codec {
    private Base64Codec() {}

    /** The decoded bytes, or null when the text is no Base64; urlSafe reads the '-' and '_' alphabet. */
    public static final byte[] decode(final String text, final boolean urlSafe) {
        try {
            return Base64.decode(text, urlSafe ? Base64.URL_SAFE : Base64.DEFAULT);
        } catch (final IllegalArgumentException e) {
            // Null keeps bad input apart from input that decodes to an empty array.
            return null;
        }
    }
}
