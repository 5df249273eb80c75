/*
 * Writes non-negative BigIntegers as fixed-width unsigned big-endian bytes, using the bit length
 * to drop the sign byte that toByteArray may add.
 */
package app.util;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

/** Unsigned byte length and fixed-length output of BigInteger values. */
public final class BigIntegers {
    private BigIntegers() {
    }

    /**
     * Bytes needed for the unsigned value, without a sign byte.
     */
    public static int byteLength(final BigInteger value) {
        // Rounds bits up to whole bytes: 255 has 8 bits and needs 1 byte, 256 has 9 and needs 2,
        // and zero gives 0.
        return (value.bitLength() + 7) / 8;
    }

    /**
     * Writes a non-negative value as length big-endian bytes, zero-filled at the front.
     */
    public static void write(final BigInteger value, final OutputStream stream, final int length) throws IOException {
        final byte[] bytes = value.toByteArray();
        // toByteArray may add a leading sign byte; it is skipped.
        final int skip = bytes.length - byteLength(value);
        // For 255 with length 4, toByteArray gives two bytes and skip is 1, so three zeros are
        // written, then the one value byte.
        for (int i = byteLength(value); i < length; i++) {
            stream.write(0);
        }
        stream.write(bytes, skip, bytes.length - skip);
    }
}
