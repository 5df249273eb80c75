/*
 * Holds the server request types; a Request pairs a context with an execute step that runs over a
 * client and may throw.
 */
package app.fetch;

import android.content.Context;

/**
 * Requests to the app's server.
 */
public final class Requests {
    private Requests() {}

    /** A request run over a client C that gives R; P is what it is made from. */
    public interface Request<C, P, R> {
        Context getContext();

        R execute(C client) throws Exception;
    }
}
