/*
 * Holds a server reply in memory as a status code and the body bytes. openStream returns a new
 * stream over the same bytes on each call, so the body can be read more than once.
 */
package app.net;

import caller.Caller;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A server's reply: its status and body; the loaders of the reply run for it.
 */
public final class Domain implements Caller {
    private final int status;
    private final byte[] body;

    public Domain(final int status, final byte[] body) {
        this.status = status;
        this.body = body;
    }

    public final int getStatus() {
        return this.status;
    }

    public final InputStream openStream() {
        return new ByteArrayInputStream(this.body);
    }
}
