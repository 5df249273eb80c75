/*
 * Bit mask test: flags 5 with flag 4 is true, and flag 0 always passes.
 */
package core;

/**
 * Bit flags in an int.
 */
public final class Flags {
    private Flags() {}

    /** True when every bit of flag is set. */
    public static final boolean isSet(final int flags, final int flag) {
        return (flags & flag) == flag;
    }
}
