/*
 * A mutable int, starting at 0, that a called method sets and the caller reads afterwards.
 */
package lang;

/**
 * An int filled in by a call, as an out parameter.
 */
public final class IntHolder {
    private int value = 0;

    public final int get() {
        return this.value;
    }

    public final void set(final int value) {
        this.value = value;
    }
}
