/*
 * Tests the RSA public key reader and its digest block writer. tlv builds DER by hand, and read
 * runs it through DerReader into RsaPublicKeyFactory. The error messages are checked for wrong
 * classes, wrong tags, extra fields and short input. A real 1024-bit key is then read back, and
 * the block it writes for SHA-1 and SHA-256 is compared with the block the JDK's signer pads. The
 * key pair is made once for the whole class.
 */
package app.crypto.rsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.der.DerReader;
import app.hash.Digest;
import app.oid.OidHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class RsaKeyBaseTest {
    private static final byte[] DATA = "challenge".getBytes(StandardCharsets.UTF_8);

    private static KeyPair pair;
    private static RSAPublicKey publicKey;

    @BeforeClass
    public static void makeKeys() throws Exception {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024 bits gives a 128-byte modulus, the output size asserted in check.
        generator.initialize(1024);
        pair = generator.generateKeyPair();
        publicKey = (RSAPublicKey) pair.getPublic();
    }

    /** One DER element with a definite length. */
    private static byte[] tlv(final int identifier, final byte[]... parts) {
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (final byte[] part : parts) {
            content.writeBytes(part);
        }
        final int length = content.size();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(identifier);
        if (length > 0xff) {
            out.write(0x82);
            out.write(length >> 8);
        } else if (length > 0x7f) {
            out.write(0x81);
        }
        out.write(length);
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }

    private static byte[] integer(final BigInteger value) {
        // toByteArray gives minimal two's complement, adding a zero byte when the top bit is set,
        // as a DER INTEGER needs.
        return tlv(0x02, value.toByteArray());
    }

    /**
     * 2^1023 + 1 needs 128 bytes plus a sign byte, so this INTEGER is 0x02 0x81 0x81 followed by
     * 129 bytes, 132 in all. It is used only to shape test input.
     */
    private static final byte[] N = integer(BigInteger.ONE.shiftLeft(1023).add(BigInteger.ONE));
    /**
     * 65537 encodes as the three bytes 01 00 01, so E is five bytes long.
     */
    private static final byte[] E = integer(BigInteger.valueOf(65537));

    private static RsaKeyBase.RsaPublicKeyImpl read(final byte[] der) throws IOException {
        final RsaKeyBase.RsaPublicKeyImpl.RsaPublicKeyFactory factory = new RsaKeyBase.RsaPublicKeyImpl.RsaPublicKeyFactory();
        DerReader.read(der, factory);
        return factory.getValue();
    }

    private static void assertFails(final String message, final byte[] der) {
        assertEquals(message, assertThrows(IOException.class, () -> read(der)).getMessage());
    }

    @Test
    public void rejectsWrongClassTagAndField() {
        // Context class for a field or for the key.
        assertFails("Wrong tag class: 2", tlv(0x30, N, tlv(0x82, new byte[] {3})));
        assertFails("Wrong tag class: 2", tlv(0xa0, N, E));
        // OCTET STRING field, SET in place of the key SEQUENCE, a second key.
        assertFails("Wrong tag: 4", tlv(0x30, N, tlv(0x04, new byte[] {3})));
        assertFails("Wrong tag: 17", tlv(0x31, N, E));
        final byte[] key = tlv(0x30, N, E);
        // copyOf pads with zeros, and the arraycopy fills that half with a second copy, so two
        // whole SEQUENCEs stand back to back.
        final byte[] twoKeys = Arrays.copyOf(key, 2 * key.length);
        System.arraycopy(key, 0, twoKeys, key.length, key.length);
        assertFails("Unexpected field: 1", twoKeys);
        // A third INTEGER.
        assertFails("Unexpected field: 2", tlv(0x30, N, E, E));
    }

    @Test
    public void rejectsMissingData() {
        // One INTEGER, or none at all, leaves the key short.
        assertFails("Not enough data in file!", tlv(0x30, N));
        assertFails("Not enough data in file!", tlv(0x30));
        final byte[] key = tlv(0x30, N, E);
        // key is 0x30 0x81 0x89 followed by 137 content bytes, 140 in all. Cut to 50 bytes, it
        // still declares 137, which is key.length minus its 3 header bytes.
        assertFails("Length beyond end of data: " + (key.length - 3), Arrays.copyOf(key, 50));
    }

    @Test
    public void writesDigestBlockForKey() throws Exception {
        // Content over 255 bytes here, so tlv uses the 0x82 form.
        final RsaKeyBase.RsaPublicKeyImpl key = read(tlv(0x30, integer(publicKey.getModulus()), integer(publicKey.getPublicExponent())));
        assertEquals(publicKey.getModulus(), key.getModulus());
        assertEquals(publicKey.getPublicExponent(), key.getPublicExponent());
        final BigInteger n = publicKey.getModulus();
        final BigInteger d = ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent();
        // n and d undo the raw RSA step, so the written block can be read back.
        check(key, new Digest.Sha1(), "SHA1withRSA", n, d);
        check(key, new Digest.Sha256(), "SHA256withRSA", n, d);
    }

    /** The block raised back with d must equal the JDK's PKCS#1 v1.5 block (its signature raised with e). */
    private static <Hash extends Digest & OidHolder> void check(final RsaKeyBase.RsaPublicKeyImpl key, final Hash hash, final String algorithm, final BigInteger n, final BigInteger d) throws Exception {
        // The digest is fed DATA before the key writes its block.
        hash.update(DATA);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        key.writeEncryptedDigest(hash, out);
        // The block is as long as the modulus.
        assertEquals(128, out.size());
        final Signature signature = Signature.getInstance(algorithm);
        signature.initSign(pair.getPrivate());
        signature.update(DATA);
        // Raising the JDK's signature to e gives back its padded PKCS#1 v1.5 block. The key's
        // output raised to d must give the same number, so the output is exactly that block raised
        // to e mod n.
        final BigInteger expected = new BigInteger(1, signature.sign()).modPow(publicKey.getPublicExponent(), n);
        assertEquals(expected, new BigInteger(1, out.toByteArray()).modPow(d, n));
    }
}
