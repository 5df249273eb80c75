/*
 * Reads an RSA public key from DER and produces a PKCS#1 v1.5 style signature block from a digest.
 * KeyHolder accepts one outer universal SEQUENCE, creates the key through createKey and reads it
 * nested; the key then reads its INTEGER fields, modulus first and public exponent second, and
 * validate checks both were present. writeEncryptedDigest wraps the digest and its OID in a DER
 * DigestInfo and pads it to the modulus byte length. It then raises the result to the public
 * exponent modulo the modulus through crypt and writes it at that same fixed length. Reading and
 * validate must therefore finish before any digest is written.
 */
package app.crypto.rsa;

import app.der.DerReader;
import app.der.DerWriter;
import app.hash.Digest;
import app.oid.OidHolder;
import app.util.BigIntegers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

public abstract class RsaKeyBase implements DerReader.Structure, RSAKey, Key {
    public static final class RsaPublicKeyImpl extends RsaKeyBase implements RSAPublicKey {
        public static final class RsaPublicKeyFactory extends KeyHolder<RsaPublicKeyImpl> {
            @Override
            protected final RsaPublicKeyImpl createKey() {
                return new RsaPublicKeyImpl();
            }
        }

        /**
         * Stays null until field 1 is read; validate rejects a key without it.
         */
        private BigInteger publicExponent = null;

        /**
         * Private so instances come only from RsaPublicKeyFactory during parsing.
         */
        private RsaPublicKeyImpl() {}

        @Override
        public final void validate() throws IOException {
            // Checks the modulus first, so a key missing both fields fails on the modulus.
            super.validate();

            requireKey(publicExponent);
        }

        @Override
        public final boolean readField(final DerReader.Parser reader, final int tag) throws IOException {
            // Every field of this structure must be a universal INTEGER (class 0, tag 2); anything
            // else throws before the field index is looked at.
            if (reader.header().tagClass() != 0) {
                throw reader.header().wrongClass();
            }
            if (reader.header().tagNumber() != 2) {
                throw reader.header().wrongTag();
            }
            // Field order in the DER sequence decides the meaning: index 0 is the modulus and
            // index 1 the public exponent, and any third field is rejected.
            switch (tag) {
                case 0: {
                    modulus = reader.value().toBigInteger(1);
                }
                break;
                case 1: {
                    publicExponent = reader.value().toBigInteger(1);
                }
                break;
                default: {
                    throw DerReader.Parser.unexpectedField(tag);
                }
            }
            return true;
        }

        @Override
        protected final BigInteger crypt(final BigInteger msg) {
			// Plain modular exponentiation with the public exponent, with no padding of its own;
			// paddedDigestInfo supplies the padded block.
			return msg.modPow(publicExponent, modulus);
        }

        @Override
        public final String getFormat() {
            return "X.509";
        }

        @Override
        public final BigInteger getPublicExponent() {
            return publicExponent;
        }
    }

    /**
     * Shared zero-length array returned by getEncoded.
     */
    private static final byte[] EMPTY = new byte[0];

    private static final IOException notEnoughDataException() {
        return new IOException("Not enough data in file!");
    }

    /**
     * Right-aligns the bytes in a block of the given length and fills the part before them
     * in the PKCS#1 v1.5 block type 1 form (00 01 FF .. FF 00).
     */
    private static final BigInteger toUnsignedBigInteger(byte[] bytes, final int bytesLength) {
        // Trace for bytesLength 10 and 4 input bytes: bytesCount 4, nullLength 6, nulls 5; the
        // input goes to indices 6..9, index 5 becomes 00, then 00 01 at 0..1 and FF at 2..4,
        // giving 00 01 FF FF FF 00 b0 b1 b2 b3. When the input is longer, nullLength is 0 and only
        // its leading bytesLength bytes are copied.
        byte[] zeroByteArray;
        if (bytes.length != bytesLength) {
            zeroByteArray = new byte[bytesLength];
            if (bytesLength > 0) {
                final int bytesCount = Math.min(bytes.length, bytesLength);
                final int nullLength = bytesLength - bytesCount;
                final int nulls = nullLength - 1;

                {
                    System.arraycopy(bytes, 0, zeroByteArray, nullLength, bytesCount);
                }
                // The nested checks let short gaps degrade gracefully: with nulls 3 the prefix is
                // 00 01 00, and with nulls 1 only the already-zero byte 0 is touched.
                if (nulls > 0) {
                    zeroByteArray[nulls] = 0;
                    if (nulls > 1) {
                        zeroByteArray[0] = 0;
                        if (nulls > 2) {
                            zeroByteArray[1] = 1;
                            if (nulls > 3) {
                                Arrays.fill(zeroByteArray, 2, nulls, (byte) -1);
                            }
                        }
                    }
                }
            }
        } else {
            // An input that already has the target length is used unchanged, without any padding.
            zeroByteArray = bytes;
        }
        // Signum 1 keeps the leading 00 byte from making the value negative.
        return new BigInteger(1, zeroByteArray);
    }

    private final BigInteger paddedDigestInfo(final byte[] digest, final String oid, final int length) {
        return toUnsignedBigInteger(encodeAlgorithmId(digest, oid), length);
    }

    /**
     * Encodes SEQUENCE { SEQUENCE { OID, NULL }, OCTET STRING }.
     */
    private static final byte[] encodeAlgorithmId(final byte[] encoded, final String oid) {
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
        // Outer universal SEQUENCE (0x10); its content is the algorithm SEQUENCE followed by the
        // OCTET STRING (0x4) holding the digest.
        DerWriter.write(content, 0, 0, 0x10, new DerWriter.Content() {
            @Override
            public final void write(DerWriter.Builder writer) throws IOException {
                writer.constructed(0, 0x10, new DerWriter.Content() {
                    @Override
                    public final void write(DerWriter.Builder writer2) throws IOException {
                        // OID (0x6) followed by a NULL (0x5) parameter inside the inner SEQUENCE.
                        writer2.objectId(0, 0x6, oid, false).nullValue(0, 0x5);
                    }
                }, 0).octets(0, 0x4, encoded, false);
            }
        }, 0);
        return content.toByteArray();
    }

    private final <Hash extends Digest & OidHolder> BigInteger encryptDigest(final Hash hash, final int length) {
        // The block is padded to the full modulus byte length before exponentiation, so it matches
        // the size of the output written by writeEncryptedDigest.
        return crypt(paddedDigestInfo(hash.digest(), hash.oid(), length));
    }

    private static final void requireKey(final Object value) throws IOException {
        if (value == null) {
            throw notEnoughDataException();
        }
    }

    /**
     * Reads the outer SEQUENCE wrapping a key and keeps the created key; being Resettable, one
     * holder can be reused after clear.
     */
    public abstract static class KeyHolder<E extends RsaKeyBase> implements DerReader.Resettable, DerReader.Structure {
        private E value;

        @Override
        public final void validate() {
            // Throws NullPointerException when no key was read.
            value.getClass();
        }

        @Override
        public final boolean readField(final DerReader.Parser reader, final int tag) throws IOException {
            // Only field index 0 is allowed, and it must be a universal SEQUENCE.
            if (tag != 0) {
                throw DerReader.Parser.unexpectedField(tag);
            }
            if (reader.header().tagClass() != 0) {
                throw reader.header().wrongClass();
            }
            if (reader.header().tagNumber() != 0x10) {
                throw reader.header().wrongTag();
            }
            // A second key SEQUENCE in the same holder is rejected until clear is called.
            if (value != null) {
                throw reader.header().wrongTag();
            }
            // The key is stored before nested reading, so it is kept even if its fields fail to
            // parse.
            reader.readNested(value = createKey());
            return true;
        }

        @Override
        public final void clear() {
            value = null;
        }

        protected abstract E createKey();

        public final E getValue() {
            final E value = this.value;
            // Throws NullPointerException rather than returning null when nothing was read.
            value.getClass();
            return value;
        }
    }

    /**
     * Private, so only the nested classes can extend it.
     */
    private RsaKeyBase() {
    }

    /**
     * Filled by subclasses while parsing; null until read.
     */
    protected BigInteger modulus = null;

    private final int modulusByteLength() {
        return BigIntegers.byteLength(modulus);
    }

    @Override
    public void validate() throws IOException {
        requireKey(modulus);
    }

    protected abstract BigInteger crypt(final BigInteger msg);

    @Override
    public final String getAlgorithm() {
        return "RSA";
    }

    @Override
    public final byte[] getEncoded() {
        return EMPTY;
    }

    @Override
    public final BigInteger getModulus() {
        return modulus;
    }

    public final <Hash extends Digest & OidHolder> void writeEncryptedDigest(final Hash hash, final OutputStream stream) throws IOException {
        // For a 2048-bit modulus this is 256, which sizes both the padded block and the written
        // output.
        final int length = modulusByteLength();
        BigIntegers.write(encryptDigest(hash, length), stream, length);
    }

    @Override
    public final String toString() {
        final StringBuilder result = new StringBuilder();
        final BigInteger modulus = this.modulus;
        // Prints -1 bit for a key whose modulus has not been read.
        final int modulusSize = modulus == null ? -1 : modulus.bitLength();
        return result.append(modulusSize).append(" bit").toString();
    }
}
