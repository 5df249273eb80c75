package app.util;

/**
 * Two values.
 */
public final class Pair2<A, B> {
    public final A a;
    public final B b;

    public Pair2(final A a, final B b) {
        this.a = a;
        this.b = b;
    }
}
