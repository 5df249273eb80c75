/*
 * Collects int parameters in the order they are added; add returns the same instance so calls can
 * be chained.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Int parameters of an action, in order.
 */
public final class Params {
    private final List<Integer> values = new ArrayList<>();

    public final Params add(final int value) {
        this.values.add(value);
        return this;
    }

    public final int size() {
        return this.values.size();
    }

    public final int get(final int index) {
        // Unboxes the stored value; an index outside 0..size()-1 throws IndexOutOfBoundsException.
        return this.values.get(index);
    }
}
