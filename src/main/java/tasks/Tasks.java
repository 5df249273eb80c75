/*
 * Serves only as a namespace; the nested interface is a generic unit of work that may throw.
 */
package tasks;

/**
 * Work that runs in the background.
 */
public final class Tasks {
    private Tasks() {}

    /** Computes a result from its input inside a context. */
    public interface Task<Context, Input, Result> {
        Result run(Context context, Input input) throws Exception;
    }
}
