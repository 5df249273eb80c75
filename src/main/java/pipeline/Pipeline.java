/*
 * Wraps a ParamCallable bound to a TaskContext in a Stage. run(context) passes the context to that
 * callable and returns its result, or lets its exception through to the caller.
 */
package pipeline;

import common.TaskContext;

/**
 * Steps of background work.
 */
public final class Pipeline {
    private Pipeline() {}

    /** One step: a bound call that runs in a task's context. */
    public static final class Stage<R> {
        private final ParamCallable<TaskContext, R, ?> callable;

        public Stage(final ParamCallable<TaskContext, R, ?> callable) {
            this.callable = callable;
        }

        public final R run(final TaskContext context) throws Exception {
            return this.callable.call(context);
        }
    }
}
