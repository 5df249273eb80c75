package core;

/**
 * Two values.
 */
public final class Pair2<A, B> {
    public final A first;
    public final B second;

    public Pair2(final A first, final B second) {
        this.first = first;
        this.second = second;
    }
}
