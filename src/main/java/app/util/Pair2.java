/*
 * Holds two values in public final fields, fixed at construction.
 */
package app.util;

/**
 * Two values.
 */
public final class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(final F first, final S second) {
        this.first = first;
        this.second = second;
    }
}
