/*
 * A checked exception for content that failed to load, keeping the underlying cause.
 */
package app.error;

/**
 * Content could not be loaded.
 */
public class LoadException extends Exception {
    public LoadException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
