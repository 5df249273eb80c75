/*
 * Maps each access type to the fixed integer code sent to the server, 0 or 1, independent of
 * declaration order.
 */
package app.access;

/**
 * How a registered device is read: with or without Drufi; the code is what the server receives.
 */
public enum AccessType {
    daWithoutDrufi(0), daWithDrufi(1);

    private final int code;

    AccessType(final int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
