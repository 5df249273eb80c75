/*
 * Integer helper for cyclic indexes.
 */
package core;

/**
 * Index arithmetic.
 */
public final class Arguments {
    private Arguments() {}

    /** The index folded into 0..count-1, negative ones too; 0 when there is nothing to fold into. */
    public static final int wrap(final int index, final int count) {
        // For example, index -1 with count 3 gives (-1 + 3) % 3 = 2, and index 7 gives 1.
        return count <= 0 ? 0 : ((index % count) + count) % count;
    }
}
