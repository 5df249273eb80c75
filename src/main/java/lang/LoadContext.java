package lang;

import task.TaskContext;

/**
 * The context of a page's background load.
 */
public interface LoadContext extends TaskContext {}
