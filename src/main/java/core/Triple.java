/*
 * Immutable holder of three values of independent types; none of the values is checked, so any may
 * be null.
 */
package core;

/**
 * Three values.
 */
public final class Triple<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Triple(final A first, final B second, final C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
