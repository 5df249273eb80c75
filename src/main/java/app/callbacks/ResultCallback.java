/*
 * A callback that takes a result together with a value, each with its own type.
 */
package app.callbacks;

/** Told of a result with its value. */
public interface ResultCallback<A, B> {
	void call(A result, B value);
}
