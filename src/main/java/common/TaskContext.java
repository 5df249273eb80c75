package common;

import background.BackgroundJob;

/**
 * The job a task runs in.
 */
public interface TaskContext extends BackgroundJob {
}
