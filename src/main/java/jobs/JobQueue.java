/*
 * Runs a task on a shared cached thread pool and delivers its result or exception to a receiver on
 * the main thread. The returned JobContext is also the task's context, so a running task can poll
 * isCancelled. The caller can cancel to suppress delivery.
 */
package jobs;

import android.os.Handler;
import android.os.Looper;

import common.TaskContext;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import tasks.Tasks;

/**
 * Runs tasks on background threads and hands their outcome to the main thread.
 */
public final class JobQueue {
    private static final Executor background = Executors.newCachedThreadPool();

    private JobQueue() {}

    /** Told on the main thread: the result, or the failure (then the result is null). */
    public interface Receiver<R> {
        void onDone(R result, Exception failure);
    }

    /** A running job; once cancelled its outcome is dropped. */
    public static final class JobContext<R> implements TaskContext {
        /**
         * Volatile because cancel and the reads may happen on different threads.
         */
        private volatile boolean cancelled = false;

        @Override
        public final boolean isCancelled() {
            return this.cancelled;
        }

        public final void cancel() {
            this.cancelled = true;
        }
    }

    public static final <R> JobContext<R> start(final Tasks.Task<? super JobContext<R>, ? super Object, ? extends R> task, final Receiver<R> receiver) {
        final JobContext<R> job = new JobContext<>();
        final Handler main = new Handler(Looper.getMainLooper());
        background.execute(() -> {
            R result = null;
            Exception failure = null;
            try {
                // The task receives null as its second argument.
                result = task.run(job, null);
            } catch (final Exception e) {
                failure = e;
            }
            // Copied into final locals because the posted lambda can only capture effectively
            // final variables.
            final R done = result;
            final Exception failed = failure;
            main.post(() -> {
                // Checked on the main thread just before delivery, so a cancel made after the task
                // finished still drops the outcome.
                if (!job.isCancelled()) receiver.onDone(done, failed);
            });
        });
        return job;
    }
}
