/*
 * Lets background work poll for cancellation through one static check.
 */
package common;

import background.BackgroundJob;

/**
 * The job a task runs in.
 */
public interface TaskContext extends BackgroundJob {
    /** Stops work that has been called off. */
    final class Interrupts {
        private Interrupts() {}

        /** Throws when the work was called off or its thread interrupted. */
        public static void check(final TaskContext context) throws InterruptedException {
            // isInterrupted leaves the thread's interrupt flag set; with a null context, only that
            // flag is consulted.
            if (Thread.currentThread().isInterrupted() || (context != null && context.isCancelled()))
                throw new InterruptedException("task cancelled");
        }
    }
}
