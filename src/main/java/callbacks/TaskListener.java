/*
 * Callbacks for finished tasks, plus a nested result callback that carries no sender.
 */
package callbacks;

/**
 * Told when a task has finished.
 */
public interface TaskListener<T> {
    void onTaskFinished(T task);

    /** Gets a task's result. */
    interface ResultCallback<R> {
        void onResult(R result);
    }
}
