/*
 * Opens an input stream over a data source's bytes for a loader step, and the result goes on to
 * the converter passed to the parent Loader.Step. The source and length are given once through
 * create and used up by the first load, which clears both fields before it checks them. A second
 * load without a new source therefore passes null to checkNotNull. reset clears the same two
 * fields and then runs the parent's reset.
 */
package app.stream;

import caller.Caller;

import core.Checks;

import functions.Callbacks;

import java.io.InputStream;

import util.DataSource;
import util.StreamUtils;

public final class StreamLoader<CallerType extends Caller, Output> extends Loader.Step<CallerType, InputStream, Output> {
    private int length;
    private DataSource source;

    private StreamLoader(Callbacks.Converter<? super CallerType, ? super InputStream, ? extends Output> delegate, DataSource source, int length) {
        super(delegate);
        this.source = source;
        this.length = length;
    }

    @Override
    protected final void reset() {
        this.source = null;
        this.length = 0;
        super.reset();
    }

    @Override
    protected final InputStream load(CallerType caller, Object payload) {
        // The fields are copied into locals and cleared first, so this step never holds on to the
        // source after one load, even if a check or openStream fails.
        DataSource source = this.source;
        int length = this.length;
        this.source = null;
        this.length = 0;
        Checks.checkNotNull(source);
        Checks.checkNotNegative(length);
        // Only length bytes are exposed. For example, length 0 passes checkNotNegative, while -1
        // is rejected before any stream is opened.
        return Checks.checkReturned(StreamUtils.openStream(source.getData(), length));
    }

    public static <CallerType extends Caller, Output> StreamLoader<CallerType, Output> create(Callbacks.Converter<? super CallerType, ? super InputStream, ? extends Output> delegate, DataSource source, int length) {
        return new StreamLoader<>(delegate, source, length);
    }
}
