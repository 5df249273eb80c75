/*
 * Loads an output for a caller in two stages: a Step first produces its input through load, then
 * hands the caller and that input to its converter. run reads the converter before loading and
 * always calls reset afterwards, even when load or convert throws. So after a run a Step drops its
 * converter, and Fixed also drops its input. Fixed does no real loading and returns the input it
 * was built with, ignoring the payload.
 */
package app.stream;

import caller.Caller;

import functions.Callbacks;

import java.io.IOException;

/**
 * Loads an output for a caller from a payload.
 */
public abstract class Loader<CallerType extends Caller, Output> {

    public abstract Output run(CallerType caller, Object payload) throws IOException;

    /**
     * Loads an input and hands it to a converter; a step runs once.
     */
    public abstract static class Step<CallerType extends Caller, Input, Output> extends Loader<CallerType, Output> {
        private Callbacks.Converter<? super CallerType, ? super Input, ? extends Output> delegate;

        protected Step(final Callbacks.Converter<? super CallerType, ? super Input, ? extends Output> delegate) {
            this.delegate = delegate;
        }

        /**
         * Drops what the step holds; run calls it when done, also after a failure.
         */
        protected void reset() {
            delegate = null;
        }

        protected abstract Input load(CallerType caller, Object payload) throws IOException;

        @Override
        public final Output run(final CallerType caller, final Object payload) throws IOException {
            // The converter is taken before load runs, so this run uses the one held when it
            // began.
            final Callbacks.Converter<? super CallerType, ? super Input, ? extends Output> refDelegate = delegate;
            try {
                final Input input = load(caller, payload);
                return refDelegate.convert(caller, input);
            } finally {
                reset();
            }
        }
    }

    /**
     * A step whose input is the payload it was made with.
     */
    public static final class Fixed<CallerType extends Caller, Input, Output> extends Step<CallerType, Input, Output> {
        private Input input;

        public Fixed(final Callbacks.Converter<? super CallerType, ? super Input, ? extends Output> delegate, final Input input) {
            super(delegate);
            this.input = input;
        }

        @Override
        protected final void reset() {
            // Clears the converter through super first, then the kept input, so neither object is
            // held after a run.
            super.reset();
            input = null;
        }

        @Override
        protected final Input load(final CallerType caller, final Object payload) {
            // The caller and payload are ignored, and only the constructor's input is returned.
            return input;
        }
    }
}
