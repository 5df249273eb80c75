/*
 * Computes hashes through a MessageDigest held by each instance, with Sha1 and Sha256 choosing the
 * algorithm and reporting its OID. Data can be fed with update in any number of calls. digest
 * returns the hash and resets, so one instance can hash several messages in turn.
 */
package app.hash;

import app.oid.OidHolder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hash over java.security.MessageDigest; the nested classes name the algorithm and its OID. */
public abstract class Digest {
    /**
     * SHA-1, OID 1.3.14.3.2.26.
     */
    public static final class Sha1 extends Digest implements OidHolder {
        public Sha1() {
            super("SHA-1");
        }

        @Override
        public final String oid() {
            return "1.3.14.3.2.26";
        }
    }

    /**
     * SHA-256, OID 2.16.840.1.101.3.4.2.1.
     */
    public static final class Sha256 extends Digest implements OidHolder {
        public Sha256() {
            super("SHA-256");
        }

        @Override
        public final String oid() {
            return "2.16.840.1.101.3.4.2.1";
        }
    }

    private final MessageDigest digest;

    /**
     * The constructor is private, so only the nested classes can extend Digest; a missing
     * algorithm becomes an unchecked IllegalStateException at construction.
     */
    private Digest(final String algorithm) {
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void update(final byte[] data) {
        digest.update(data);
    }

    /**
     * Returns the hash of the data given so far and starts over.
     */
    public final byte[] digest() {
        return digest.digest();
    }
}
