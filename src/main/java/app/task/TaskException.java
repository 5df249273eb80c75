/*
 * Checked exception carrying a message for the user. build returns the same instance, so throwing
 * new TaskException(msg).build() throws that object.
 */
package app.task;

/**
 * A task's failure, with a message for the user.
 */
public class TaskException extends Exception {
    public TaskException(final String message) {
        super(message);
    }

    /**
     * Finishes the exception for throwing.
     */
    public final TaskException build() {
        return this;
    }
}
