/*
 * Receives a task's result through a single callback, together with a pending flag.
 */
package tasks;

/**
 * Told of a task's result; pending marks an intermediate one.
 */
public interface TaskListener {
    void finishTask(Object result, boolean pending);
}
