/*
 * Contract for a fetch that turns a request and a context into a result, and may be interrupted or
 * fail with LoadException.
 */
package app.source;

import app.error.LoadException;

/**
 * Fetches content for a request in a context; runs in the background.
 */
public interface DataSource<Request, Context, Result> {
    Result fetch(Request request, Context context) throws InterruptedException, LoadException;
}
