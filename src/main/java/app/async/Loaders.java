/*
 * Wraps server requests as background loader tasks; each load builds a fresh client from the
 * request's own context and returns what the request's execute yields.
 */
package app.async;

import app.fetch.Requests;
import app.util.Client;

/**
 * Loaders that run a server request in the background.
 */
public final class Loaders {
    private Loaders() {}

    /** Runs its request over a client of the request's context. */
    public static final class Loader<P, R> extends loading.Loader.Task<P, Void, R, Object> {
        private final Requests.Request<? super Client, ?, R> request;

        private Loader(final Requests.Request<? super Client, ?, R> request) {
            this.request = request;
        }

        /**
         * The parameter type is fixed to Object because load takes no parameters and the request
         * carries everything.
         */
        public static final <R> Loader<Object, R> of(final Requests.Request<? super Client, ?, R> request) {
            return new Loader<>(request);
        }

        @Override
        protected final R load() throws Exception {
            // A new client per load, so repeated loads share no client.
            return this.request.execute(new Client(this.request.getContext()));
        }
    }
}
