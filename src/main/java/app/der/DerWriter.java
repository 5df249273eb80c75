/*
 * Encodes DER elements into a stream through a chaining Builder. In DER the length comes before
 * the content. So a constructed element first writes its content through a child Builder into a
 * buffer, then writes its identifier, the buffer's length and the buffer. write does this for one
 * whole top-level element and returns the stream offset after it.
 */
package app.der;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/** Writes ASN.1 DER elements; a constructed content is buffered first to learn its length. */
public final class DerWriter {
    /**
     * Content of no bytes, shared by elements that have no value.
     */
    private static final byte[] EMPTY = new byte[0];

    /**
     * Writes the elements inside a constructed element.
     */
    public interface Content {
        void write(Builder writer) throws IOException;
    }

    /**
     * Appends elements to one stream; each method returns this for chaining.
     */
    public static final class Builder {
        private final OutputStream stream;

        private Builder(final OutputStream stream) {
            this.stream = stream;
        }

        /**
         * sizeHint is the starting size of the content buffer.
         */
        public final Builder constructed(final int tagClass, final int tagNumber, final Content content, final int sizeHint) throws IOException {
            // sizeHint is only the buffer's starting capacity; the buffer grows past it, and a
            // negative hint makes the constructor throw.
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream(sizeHint);
            content.write(new Builder(buffer));
            return element(tagClass, true, tagNumber, buffer.toByteArray());
        }

        /**
         * Writes a dotted OID such as 2.16.840.1.101.3.4.2.1; an optional null OID writes nothing.
         */
        public final Builder objectId(final int tagClass, final int tagNumber, final String oid, final boolean optional) throws IOException {
            if (oid == null && optional) {
                return this;
            }
            final String[] arcs = oid.split("\\.");
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The first two arcs share one subidentifier: 40 * first + second.
            for (int i = 1; i < arcs.length; i++) {
                // For example "1.2.5" writes 40 * 1 + 2 = 42 and then 5, as the bytes 2A 05.
                base128(bytes, Long.parseLong(arcs[i]) + (i == 1 ? 40 * Long.parseLong(arcs[0]) : 0));
            }
            return element(tagClass, false, tagNumber, bytes.toByteArray());
        }

        public final Builder nullValue(final int tagClass, final int tagNumber) throws IOException {
            // For example class 0 with tag 5 gives the two bytes 05 00.
            return element(tagClass, false, tagNumber, EMPTY);
        }

        /**
         * Writes bytes as they are; optional null bytes write nothing.
         */
        public final Builder octets(final int tagClass, final int tagNumber, final byte[] bytes, final boolean optional) throws IOException {
            if (bytes == null && optional) {
                return this;
            }
            return element(tagClass, false, tagNumber, bytes);
        }

        private Builder element(final int tagClass, final boolean constructed, final int tagNumber, final byte[] content) throws IOException {
            // 0x20 marks constructed content; the class fills the top two bits.
            final int identifier = (tagClass << 6) | (constructed ? 0x20 : 0);
            if (tagNumber < 0x1f) {
                stream.write(identifier | tagNumber);
            } else {
                stream.write(identifier | 0x1f);
                // Tag numbers of 31 and up follow 0x1f as base-128 digits, the form DerReader
                // reads back.
                base128(stream, tagNumber);
            }
            final int length = content.length;
            if (length < 0x80) {
                stream.write(length);
            } else {
                // Long form: 0x80 | count, then the length in count big-endian bytes.
                final int count = (39 - Integer.numberOfLeadingZeros(length)) / 8;
                stream.write(0x80 | count);
                for (int shift = (count - 1) * 8; shift >= 0; shift -= 8) {
                    // write keeps only the low eight bits of its argument, so each shift emits one
                    // byte of the length.
                    stream.write(length >>> shift);
                }
            }
            stream.write(content);
            return this;
        }
    }

    private DerWriter() {
    }

    /**
     * Writes one constructed element to a stream that already holds offset bytes; returns the
     * offset after it.
     */
    public static int write(final OutputStream stream, final int offset, final int tagClass, final int tagNumber, final Content content, final int sizeHint) {
        final ByteArrayOutputStream element = new ByteArrayOutputStream();
        try {
            new Builder(element).constructed(tagClass, tagNumber, content, sizeHint);
            // The element is fully built before any of it reaches stream, so content that fails
            // leaves stream untouched.
            element.writeTo(stream);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        // The offset is only added to; it does not decide where bytes go.
        return offset + element.size();
    }

    /**
     * Big-endian base-128 digits, bit 8 set on all but the last.
     */
    private static void base128(final OutputStream stream, final long value) throws IOException {
        // Starts at the highest multiple of 7 not above the top set bit, and value | 1 makes 0
        // still produce one byte; for example 129 gives shift 7 and writes 81 and then 01.
        for (int shift = (63 - Long.numberOfLeadingZeros(value | 1)) / 7 * 7; shift > 0; shift -= 7) {
            stream.write((int) (value >>> shift) & 0x7f | 0x80);
        }
        stream.write((int) value & 0x7f);
    }
}
