package lang;

import common.TaskContext;

/**
 * The context of a page's background load.
 */
public interface LoadContext extends TaskContext {}
