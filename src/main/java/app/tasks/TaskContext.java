/*
 * Holds a timeout in milliseconds that starts at 0, which counts as unset. Defaults.apply replaces
 * a value of 0 or below with 15000.
 */
package app.tasks;

/**
 * The limits a background load runs with.
 */
public final class TaskContext {
    private long timeoutMs = 0L;

    public static final class Defaults {
        public static final long TIMEOUT_MS = 15000L;

        private Defaults() {}

        /** Sets what the request leaves unset. */
        public static final void apply(final TaskContext request) {
            // A request with -5 gets 15000, while one with 3000 keeps 3000.
            if (request.timeoutMs <= 0) request.timeoutMs = TIMEOUT_MS;
        }
    }
}
