/*
 * Runs a server request as a background task. run builds the config's request for this task and
 * executes it. It then hands the reply to a loader made by the subclass, which turns the reply
 * into the result.
 */
package app.request;

import app.core.DataSource;
import app.net.Domain;
import app.stream.Loader;
import app.task.ResultSource;

import common.TaskContext;

import config.Configuration;

import support.Environment;

import tasks.Tasks;

/**
 * Sends a request to the server and loads its XML reply into a result.
 */
public abstract class XmlRequestTask<Config extends RemoteRequest<?>, Result> implements Tasks.Task<TaskContext, Object, Result> {
    private final DataSource source;
    private final Config config;

    protected XmlRequestTask(final DataSource source, final Config config) {
        this.source = source;
        this.config = config;
    }

    protected abstract Loader<Domain, ? extends ResultSource<Result>> createLoader(Domain domain, DataSource source, Config config);

    /** Null when cancelled before the reply was read. */
    @Override
    public final Result run(final TaskContext context, final Object input) throws Exception {
        final Environment environment = new Environment(this.source.getContext());
        final Domain reply = this.config.createRequest(context, environment, Configuration.of(environment.getContext())).execute();
        // A cancel noticed after the reply arrives skips loading and yields null; otherwise the
        // loader runs over the reply with the task's input.
        return context.isCancelled() ? null : createLoader(reply, this.source, this.config).run(reply, input).getResult();
    }
}
