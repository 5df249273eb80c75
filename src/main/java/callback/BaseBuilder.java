/*
 * Callback contract: the implementer receives the single item that was picked.
 */
package callback;

/**
 * Told which entry was chosen.
 */
public interface BaseBuilder<T> {
    void select(T item);
}
