/*
 * Checks StreamLoader.create(converter, source, length).run. The source supplies a byte array, and
 * the converter gets the caller together with a stream of at most length bytes of it. A loader
 * runs only once. toText records the owner it is given, so the test can check that run passes its
 * caller through unchanged.
 */
package app.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import caller.Caller;

import functions.Callbacks;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StreamLoaderTest {
    private static final byte[] DATA = "hello world".getBytes(StandardCharsets.UTF_8);

    private final Caller caller = new Caller() {};
    /**
     * Set by toText on each conversion; a new test instance starts with it null.
     */
    private Object seenCaller;

    /** Reads the whole stream as text and notes the caller. */
    private final Callbacks.Converter<Caller, InputStream, String> toText = (owner, input) -> {
        seenCaller = owner;
        return new String(input.readAllBytes(), StandardCharsets.UTF_8);
    };

    @Test
    public void handsTheFirstLengthBytesToTheConverter() throws IOException {
        // Of the 11 bytes of "hello world", length 5 gives "hello". A length of 100 is cut to the
        // 11 there are, and 0 gives an empty text.
        assertEquals("hello", StreamLoader.<Caller, String>create(toText, () -> DATA, 5).run(caller, null));
        assertSame(caller, seenCaller);
        assertEquals("hello world", StreamLoader.<Caller, String>create(toText, () -> DATA, 100).run(caller, null));
        assertEquals("", StreamLoader.<Caller, String>create(toText, () -> DATA, 0).run(caller, null));
    }

    @Test
    public void rejectsNullSourceNegativeLengthMissingDataAndASecondCall() throws IOException {
        // A null source gives NullPointerException, a negative length gives
        // IllegalArgumentException, and a source that returns null gives IllegalStateException.
        assertThrows(NullPointerException.class, () -> StreamLoader.<Caller, String>create(toText, null, 5).run(caller, null));
        assertThrows(IllegalArgumentException.class, () -> StreamLoader.<Caller, String>create(toText, () -> DATA, -1).run(caller, null));
        assertThrows(IllegalStateException.class, () -> StreamLoader.<Caller, String>create(toText, () -> null, 5).run(caller, null));
        // A second run on the same loader ends in a NullPointerException even after a good first
        // run.
        final StreamLoader<Caller, String> once = StreamLoader.create(toText, () -> DATA, 5);
        assertEquals("hello", once.run(caller, null));
        assertThrows(NullPointerException.class, () -> once.run(caller, null));
        // A failed check also uses the step up.
        final StreamLoader<Caller, String> failed = StreamLoader.create(toText, () -> DATA, -1);
        assertThrows(IllegalArgumentException.class, () -> failed.run(caller, null));
        assertThrows(NullPointerException.class, () -> failed.run(caller, null));
    }
}
