/*
 * A single flag picks a theme's first or second form; both setters return this for chaining, and
 * isSecond reads the flag back within the package.
 */
package t8;

/**
 * One choice of a theme: its first or its second form.
 */
public final class ThemeVariant {
    private boolean second = false;

    /** The compact (first) form. */
    public final ThemeVariant setFirst() {
        this.second = false;
        return this;
    }

    /** The normal (second) form. */
    public final ThemeVariant setSecond() {
        this.second = true;
        return this;
    }

    final boolean isSecond() {
        return this.second;
    }
}
