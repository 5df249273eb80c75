/*
 * Exposes its content as a byte array through a single method.
 */
package util;

/**
 * Holds data that can be opened as a stream.
 */
public interface DataSource {
    byte[] getData();
}
