/*
 * Runs a caller-given function as a loader task. It passes the function the thread-safe context
 * given at construction and the SessionAccess derived from that context when load runs. Exceptions
 * from the function leave load unchanged.
 */
package app.stream;

import app.session.SessionAccess;

import core.ThreadSafeContext;

import loading.Loader;

/**
 * A background load whose result a function computes from the context and the session.
 */
public final class FunctionSource<R> extends Loader.Task<Void, Void, R, ThreadSafeContext> {
    public interface Function<R> {
        R apply(ThreadSafeContext context, SessionAccess settings) throws Exception;
    }

    private final Function<R> function;
    private final ThreadSafeContext context;

    public FunctionSource(final Function<R> function, final ThreadSafeContext context) {
        this.function = function;
        this.context = context;
    }

    @Override
    protected final R load() throws Exception {
        return this.function.apply(this.context, SessionAccess.of(this.context));
    }
}
