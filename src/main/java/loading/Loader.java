/*
 * Runs a page's load on a shared cached thread pool and tells listeners when it ends. When load
 * returns, the result and finished flag are set under the task's lock. The waiting listeners are
 * then copied and cleared, and told outside the lock on the background thread. An exception from
 * load is logged and leaves a null result.
 */
package loading;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.TaskListener;

/**
 * Loads a page's content in the background.
 */
public final class Loader {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private Loader() {}

    /** Work that runs once in the background; its listeners are told when it has finished. */
    public abstract static class Task<Params, Progress, Result, Source> {
        private final List<TaskListener<? super Task<Params, Progress, Result, Source>>> listeners = new ArrayList<>();
        private Result result = null;
        private boolean finished = false;

        /** Computes the result in the background; null is a failure. */
        protected abstract Result load() throws Exception;

        public final Task<Params, Progress, Result, Source> start() {
            executor.execute(() -> {
                Result value = null;
                try {
                    value = load();
                } catch (final Exception e) {
                    core.Log.warn(this, "load failed: " + e);
                }
                final List<TaskListener<? super Task<Params, Progress, Result, Source>>> waiting;
                synchronized (this) {
                    this.result = value;
                    this.finished = true;
                    // Copying under the lock and notifying outside it means callbacks never hold
                    // the lock. addListener cannot miss the notice: it either joins the list
                    // before the copy or sees finished and calls back itself.
                    waiting = new ArrayList<>(this.listeners);
                    this.listeners.clear();
                }
                for (final TaskListener<? super Task<Params, Progress, Result, Source>> l : waiting) l.onTaskFinished(this);
            });
            return this;
        }

        public final synchronized Result getResultIfReady() {
            // Null until finished, and also after a failed load.
            return this.finished ? this.result : null;
        }

        /** The result for the activity that shows it. */
        public final synchronized Result getResult(final Activity activity, final int taskId) {
            // Returns the stored result without checking the finished flag, so it is null before
            // the load ends.
            return this.result;
        }

        /** A listener added after the task finished is told at once. */
        public final void addListener(final TaskListener<? super Task<Params, Progress, Result, Source>> listener) {
            synchronized (this) {
                if (!this.finished) {
                    this.listeners.add(listener);
                    return;
                }
            }
            listener.onTaskFinished(this);
        }
    }
}
