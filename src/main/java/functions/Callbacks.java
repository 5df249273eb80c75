/*
 * Holds callback interfaces; the class itself is never instantiated.
 */
package functions;

import java.io.IOException;

/**
 * Callback contracts of the loaders.
 */
public final class Callbacks {
    private Callbacks() {}

    /**
     * Turns a caller's input into an output.
     */
    public interface Converter<CallerType, Input, Output> {
        /**
         * Can fail with IOException, which reaches the caller of convert.
         */
        Output convert(CallerType caller, Input input) throws IOException;
    }
}
