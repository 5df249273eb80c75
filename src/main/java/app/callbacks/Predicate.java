/*
 * A test on one value with a single method, usable as a lambda.
 */
package app.callbacks;

/** A test on one value. */
public interface Predicate<T> {
	boolean test(T that);
}
