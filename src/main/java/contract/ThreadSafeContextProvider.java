/*
 * Supplies a ThreadSafeContext for work done off the UI thread.
 */
package contract;

import core.ThreadSafeContext;

/**
 * Gives a context that may be used off the UI thread.
 */
public interface ThreadSafeContextProvider {
    ThreadSafeContext getThreadSafeContext();
}
