/*
 * A checked exception that keeps its message and cause.
 */
package error;

/**
 * A request the server refused or that did not reach it; the message says why.
 */
public final class RequestException extends Exception {
    public RequestException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
