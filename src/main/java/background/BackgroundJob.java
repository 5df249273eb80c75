/*
 * Lets running work report whether the user has cancelled it.
 */
package background;

/**
 * A job running in the background; the user may cancel it.
 */
public interface BackgroundJob {
    boolean isCancelled();
}
