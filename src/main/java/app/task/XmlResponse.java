/*
 * Turns a server reply into a DOM document and passes it to a DocumentHandler. Handler fits the
 * Callbacks.Converter shape, taking the reply and the cargo. It returns the same handler, so
 * whatever handle gathered can be read from it afterwards.
 */
package app.task;

import app.net.Domain;

import functions.Callbacks;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * XML replies of the server.
 */
public final class XmlResponse {
    private XmlResponse() {}

    /** Parses the reply and hands the document to its handler, which it returns. */
    public static final class Handler<Cargo, H extends DocumentHandler<Cargo>> implements Callbacks.Converter<Domain, Cargo, H> {
        private final H handler;

        public Handler(final H handler) {
            this.handler = handler;
        }

        @Override
        public final H convert(final Domain reply, final Cargo cargo) throws IOException {
            final Document document;
            try (InputStream in = reply.openStream()) {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } catch (final Exception e) {
                throw new IOException("Unreadable reply, HTTP " + reply.getStatus() + ": " + e.getMessage(), e);
            }
            // Runs outside the try, so exceptions thrown by the handler are not reworded as
            // unreadable replies.
            this.handler.handle(document, cargo);
            return this.handler;
        }
    }
}
