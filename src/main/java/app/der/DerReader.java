/*
 * Parses DER bytes without building a tree. A Parser walks the elements of one byte range and
 * hands each to a Structure as the next numbered field. A constructed field is read by calling
 * readNested, which runs a child parser over just that element's content, so nesting follows the
 * Structure callbacks. Header and value describe only the current element and are replaced when
 * the next one is read.
 */
package app.der;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

/** Reads ASN.1 DER elements from a byte array and hands them as numbered fields to a Structure. */
public final class DerReader {
    /**
     * Receives the elements of one constructed value in order; tag is the index of the field.
     */
    public interface Structure {
        /** Returns false to stop reading the remaining fields. */
        boolean readField(Parser reader, int tag) throws IOException;

        /** Called after the last field. */
        void validate() throws IOException;
    }

    /**
     * A structure that is cleared before each read.
     */
    public interface Resettable {
        /**
         * Called before any field is read, so values from an earlier read do not carry over.
         */
        void clear();
    }

    /**
     * Identifier of the current element: class (0 universal .. 3 private) and tag number.
     */
    public static final class Header {
        private final int tagClass;
        private final int tagNumber;

        private Header(final int tagClass, final int tagNumber) {
            this.tagClass = tagClass;
            this.tagNumber = tagNumber;
        }

        public final int tagClass() {
            return tagClass;
        }

        public final int tagNumber() {
            return tagNumber;
        }

        /**
         * These return the exception rather than throwing it, so callers write throw
         * header.wrongClass().
         */
        public final IOException wrongClass() {
            return new IOException("Wrong tag class: " + tagClass);
        }

        public final IOException wrongTag() {
            return new IOException("Wrong tag: " + tagNumber);
        }
    }

    /**
     * Content octets of the current element.
     */
    public static final class Value {
        private final byte[] data;
        private final int offset;
        private final int length;

        private Value(final byte[] data, final int offset, final int length) {
            this.data = data;
            this.offset = offset;
            this.length = length;
        }

        /**
         * The content is read as an unsigned big-endian magnitude with the given sign; for example
         * the bytes 01 00 with signum 1 give 256.
         */
        public final BigInteger toBigInteger(final int signum) {
            return new BigInteger(signum, Arrays.copyOfRange(data, offset, offset + length));
        }
    }

    /**
     * Walks the elements between position and end; header and value describe the last one read.
     */
    public static final class Parser {
        private final byte[] data;
        private final int end;
        private int position;
        private Header header;
        private Value value;

        private Parser(final byte[] data, final int position, final int end) {
            this.data = data;
            this.position = position;
            this.end = end;
        }

        /**
         * Returned, not thrown, so a Structure can throw it for a field index it does not expect.
         */
        public static final IOException unexpectedField(final int tag) {
            return new IOException("Unexpected field: " + tag);
        }

        /**
         * Both are null until the first element has been read.
         */
        public final Header header() {
            return header;
        }

        public final Value value() {
            return value;
        }

        /**
         * Reads the content of the current element as the fields of structure.
         */
        public final void readNested(final Structure structure) throws IOException {
            // Uses the current element's content range, so it belongs inside readField; the child
            // parser cannot read past that element's end.
            new Parser(data, value.offset, value.offset + value.length).readFields(structure);
        }

        private void readFields(final Structure structure) throws IOException {
            if (structure instanceof Resettable) {
                ((Resettable) structure).clear();
            }
            // Counts fields from 0; it is unrelated to the element's own tag number.
            int tag = 0;
            while (position < end) {
                readElement();
                // validate still runs after an early stop, and also when the range holds no
                // elements.
                if (!structure.readField(this, tag++)) {
                    break;
                }
            }
            structure.validate();
        }

        private void readElement() throws IOException {
            final int identifier = next();
            // The low five bits hold the tag number; 0x1f means the number follows in later bytes.
            int number = identifier & 0x1f;
            if (number == 0x1f) {
                // High tag number form: base-128 digits, bit 8 set on all but the last.
                number = 0;
                int digit;
                do {
                    digit = next();
                    // For example the bytes 81 01 give (1 << 7) | 1 = 129.
                    number = (number << 7) | (digit & 0x7f);
                } while ((digit & 0x80) != 0);
            }
            int length = next();
            // Short form is a single byte below 0x80; otherwise its low seven bits count the
            // length bytes that follow, for example 82 01 00 gives 256.
            if (length >= 0x80) {
                final int count = length & 0x7f;
                if (count == 0) {
                    throw new IOException("Indefinite length is not DER");
                }
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | next();
                }
            }
            // Checked against this range's end, so content longer than what remains is refused,
            // and so is a negative length.
            if (length < 0 || length > end - position) {
                throw new IOException("Length beyond end of data: " + length);
            }
            // The top two bits are the class, for example 0xA0 gives 2; the constructed bit is not
            // kept.
            header = new Header(identifier >> 6, number);
            value = new Value(data, position, length);
            position += length;
        }

        private int next() throws IOException {
            if (position >= end) {
                throw new IOException("Unexpected end of data");
            }
            // Masked to 0..255 because Java bytes are signed.
            return data[position++] & 0xff;
        }
    }

    private DerReader() {
    }

    /**
     * Reads all elements of data as the fields of structure.
     */
    public static void read(final byte[] data, final Structure structure) throws IOException {
        new Parser(data, 0, data.length).readFields(structure);
    }
}
