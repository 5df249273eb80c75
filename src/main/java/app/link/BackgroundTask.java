/*
 * Runs one request's call on a separate thread and tells the listener whether the reply had the
 * expected response type. The request and the listener are set before start. run stores a matching
 * reply under the task's lock and calls the listener from this worker thread.
 */
package app.link;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Sends one request on its own thread and tells the listener whether a reply of the expected type came back.
 */
public final class BackgroundTask<Request extends Callable<?>, Response> extends Thread {
    private final Context context;
    private final Class<Response> responseType;
    private Request request = null;
    private net.TaskListener listener = null;
    private Response response = null;

    public BackgroundTask(final Context context, final Class<Response> responseType) {
        // Keeps the application context when one exists, so the task does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.responseType = responseType;
    }

    public final void setRequest(final Request request) {
        this.request = request;
    }

    public final void setListener(final net.TaskListener listener) {
        this.listener = listener;
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            final Object reply = this.request.call();
            ok = this.responseType.isInstance(reply);
            synchronized (this) {
                if (ok) this.response = this.responseType.cast(reply);
            }
        } catch (final Exception e) {
            core.Log.warn(this, "request failed: " + e);
        }
        // An interrupted task stays silent. Otherwise the listener hears false for a failed call
        // or for a reply of another type.
        if (!isInterrupted() && this.listener != null) this.listener.onRegistrationResult(this, ok);
    }
}
