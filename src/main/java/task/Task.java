/*
 * Runs a stage on a shared cached thread pool and lets a later stage supersede it. Each run gets a
 * context that reports cancelled once the task holds another stage. Only a run whose stage is
 * still current stores its result and wakes the listeners queued by addListener. The task's
 * monitor guards all state except stage, which the context reads without locking. The nested
 * Loader binds a callable to a page load and starts it as soon as it is created.
 */
package task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.TaskListener;
import common.TaskContext;
import lang.LoadContext;
import pipeline.ParamCallable;
import pipeline.Pipeline;

/**
 * Runs one stage at a time in the background; a replaced stage is called off and its result dropped.
 */
public final class Task<S extends Pipeline.Stage<R>, R> {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Listeners waiting for the current run; the list is emptied each time a run reports.
     */
    private final List<TaskListener<? super Task<S, R>>> listeners = new ArrayList<>();
    private volatile S stage;
    private R result = null;
    private boolean running = false;
    private Object tag = null;

    private Task(final S stage) {
        replace(stage);
    }

    /** A task that starts running the stage at once. */
    public static final <R> Task<Pipeline.Stage<R>, R> of(final Pipeline.Stage<R> stage) {
        return new Task<>(stage);
    }

    /** Calls off the running stage and runs this one instead. */
    public final void replace(final S stage) {
        synchronized (this) {
            this.stage = stage;
            this.running = true;
        }
        // Reports cancelled as soon as replace installs another stage; it reads without the lock,
        // which is why the field is volatile.
        final TaskContext context = () -> this.stage != stage;
        executor.execute(() -> {
            R value = null;
            try {
                value = stage.run(context);
            } catch (final Exception e) {
                // Interruptions are not logged. A failed run that is still current falls through
                // and reports a null result.
                if (!(e instanceof InterruptedException)) core.Log.warn(this, "stage failed: " + e);
                if (context.isCancelled()) return;
            }
            final List<TaskListener<? super Task<S, R>>> waiting;
            synchronized (this) {
                // A superseded run drops its value, so neither the result nor the listeners ever
                // see it.
                if (this.stage != stage) return;
                this.result = value;
                this.running = false;
                // Listeners are copied and cleared under the lock and called outside it, each on
                // the pool thread, so a listener may call back into the task without the monitor
                // held.
                waiting = new ArrayList<>(this.listeners);
                this.listeners.clear();
            }
            for (final TaskListener<? super Task<S, R>> l : waiting) l.onTaskFinished(this);
        });
    }

    /** The result of the last finished stage. */
    public final synchronized R getResult() {
        return this.result;
    }

    /** Told once when the running stage finishes, at once if none runs. */
    public final void addListener(final TaskListener<? super Task<S, R>> listener) {
        synchronized (this) {
            // While a run is going, the listener waits for its end and is queued only once;
            // otherwise it is told at once on the caller's thread.
            if (this.running) {
                if (!this.listeners.contains(listener)) this.listeners.add(listener);
                return;
            }
        }
        listener.onTaskFinished(this);
    }

    public final synchronized <T> T getTag(final Class<T> type) {
        // Null when no tag is set or when the tag is not of the requested type.
        return type.isInstance(this.tag) ? type.cast(this.tag) : null;
    }

    public final synchronized void setTag(final Object tag) {
        this.tag = tag;
    }

    /** A page load: runs the bound call in the background once created. */
    public static final class Loader<P, R> extends loading.Loader.Task<P, Void, R, Void> implements LoadContext {
        private final ParamCallable<LoadContext, R, P> callable;

        private Loader(final ParamCallable<LoadContext, R, P> callable) {
            this.callable = callable;
        }

        public static final <P, R> Loader<P, R> create(final ParamCallable<LoadContext, R, P> callable) {
            final Loader<P, R> loader = new Loader<>(callable);
            // The load starts before the loader is returned to the caller.
            loader.start();
            return loader;
        }

        @Override
        protected final R load() throws Exception {
            // Passes the loader itself as the LoadContext, whose isCancelled always answers false.
            return this.callable.call(this);
        }

        @Override
        public final boolean isCancelled() {
            return false;
        }
    }
}
