/*
 * Base for loader tasks that take their arguments at construction. On load it creates a new
 * TaskContext and passes it, with those arguments, to the subclass's load, so each load call gets
 * its own TaskContext.
 */
package app.stream;

import app.tasks.TaskContext;

import loading.Loader;

/**
 * A task that loads its result from its arguments in the background, with a fresh request context.
 */
public abstract class BackgroundLoader<Request extends TaskContext, Result, Args> extends Loader.Task<Args, Void, Result, Request> {
    private final Args args;

    protected BackgroundLoader(final Args args) {
        this.args = args;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Result load() throws Exception {
        return load((Request) new TaskContext(), this.args);
    }

    protected abstract Result load(Request request, Args args) throws Exception;
}
