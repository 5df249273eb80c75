/*
 * Callback whose only argument is the owner it acts on.
 */
package support;

/**
 * An action run for a given owner.
 */
public interface Delegate<T> {
    void invoke(T owner);
}
