/*
 * Holder for the Writer callback, which writes a source to an already opened output and may fail
 * with IOException. The holder cannot be instantiated.
 */
package app.task;

import java.io.IOException;

/**
 * Tasks that write to a stream.
 */
public final class StreamTask {
    private StreamTask() {}

    /**
     * Writes a source to an opened stream.
     */
    public interface Writer<Out, Source> {
        void write(Out output, Source source) throws IOException;
    }
}
