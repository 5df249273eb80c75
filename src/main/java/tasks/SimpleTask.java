/*
 * Runs a source on a cached thread pool and posts each outcome to the main thread through one
 * Handler, where finish records it and tells the listeners. Each start numbers its run. Restart
 * installs a new source and starts a run with a higher number, so a late outcome of an older run
 * is dropped. After a run has ended, start posts the stored result again instead of running anew.
 */
package tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import callbacks.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stream.Streams;

/**
 * Background tasks whose listeners are told on the main thread.
 */
public final class SimpleTask {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private SimpleTask() {}

    /** Runs its source in the background; restart runs a new source, and only the newest run reports. */
    public static final class Restartable<S extends Streams.Source<R>, R> {
        private final List<TaskListener<Object>> listeners = new ArrayList<>();
        private S source;
        private R result = null;
        /**
         * Number of the newest run; a posted outcome is accepted only when it carries this number.
         */
        private int run = 0;
        private boolean running = false;
        private boolean done = false;

        private Restartable(final S source) {
            this.source = source;
        }

        public static final <R> Restartable<Streams.Source<R>, R> create(final Callable<R> request) {
            return new Restartable<>(new Streams.Source<>(request));
        }

        public final void addListener(final TaskListener<Object> listener) {
            if (!this.listeners.contains(listener)) this.listeners.add(listener);
        }

        /** Starts the source unless a run is going on; a finished run only tells its listeners again. */
        public final void start() {
            if (this.running) return;
            if (this.done) {
                // Repeats the last outcome under the current number so finish accepts it; after
                // takeResult that value is null.
                final int current = this.run;
                final R value = this.result;
                main.post(() -> finish(current, value));
                return;
            }
            this.running = true;
            final int current = ++this.run;
            // Captured so that a restart during this run does not change what this run calls.
            final S work = this.source;
            executor.execute(() -> {
                R value = null;
                try {
                    value = work.call();
                } catch (final Exception e) {
                    // A failure still finishes the run, with a null result.
                    core.Log.warn(this, "task failed: " + e);
                }
                final R done = value;
                main.post(() -> finish(current, done));
            });
        }

        public final void restart(final S source) {
            this.source = source;
            // Clearing both flags makes start begin a fresh run even while the old one works, and
            // the number check later drops the old outcome. Example: run 1 is going, restart
            // starts run 2, and finish(1, value) returns early.
            this.running = false;
            this.done = false;
            start();
        }

        private void finish(final int current, final R value) {
            if (current != this.run) return;
            this.running = false;
            this.done = true;
            this.result = value;
            // Iterates over a copy so a listener may add listeners while it is being told.
            for (final TaskListener<Object> listener : new ArrayList<>(this.listeners)) listener.onTaskFinished(this);
        }

        /** The result for the activity, handed out once. */
        public final R takeResult(final Activity activity) {
            // Clears the stored result, so a second call, or the outcome a later start reposts, is
            // null.
            final R value = this.result;
            this.result = null;
            return value;
        }
    }
}
