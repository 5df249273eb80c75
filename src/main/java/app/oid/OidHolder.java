package app.oid;

/** Something identified by an ASN.1 object identifier. */
public interface OidHolder {
    /**
     * The OID in dotted form, such as 2.16.840.1.101.3.4.2.1.
     */
    String oid();
}
