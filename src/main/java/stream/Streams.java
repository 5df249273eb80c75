/*
 * Source wraps a Callable and forwards each call to it, so the request runs again on every call
 * and its exceptions pass through unchanged.
 */
package stream;

import java.util.concurrent.Callable;

/**
 * Sources of a task's result.
 */
public final class Streams {
    private Streams() {}

    /** The request that computes the result, run once per task run. */
    public static final class Source<R> implements Callable<R> {
        private final Callable<R> request;

        public Source(final Callable<R> request) {
            this.request = request;
        }

        @Override
        public final R call() throws Exception {
            return this.request.call();
        }
    }
}
