/*
 * Holds a listener type for a loader's result. Its default onResult hands the result to
 * setResultData, so an implementor writes only that one method.
 */
package app.load;

import callbacks.TaskListener;

/**
 * Results of a page's loader.
 */
public final class ResultLoader {
    private ResultLoader() {}

    /** Takes the loaded result as the page's data. */
    public interface Listener<R> extends TaskListener.ResultCallback<R> {
        void setResultData(R result);

        @Override
        default void onResult(final R result) {
            setResultData(result);
        }
    }
}
