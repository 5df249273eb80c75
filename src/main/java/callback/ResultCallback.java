/*
 * Callback that receives both a result and the object that produced it.
 */
package callback;

/**
 * Told of a result together with its sender.
 */
public interface ResultCallback<S, R> {
    void onResult(S sender, R result);
}
