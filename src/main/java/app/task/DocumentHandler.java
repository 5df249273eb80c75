/*
 * Callback that receives a parsed DOM document together with the cargo value passed along with the
 * request.
 */
package app.task;

import org.w3c.dom.Document;

/**
 * Takes a parsed XML document together with what the request carried along.
 */
public interface DocumentHandler<Cargo> {
    void handle(Document container, Cargo cargo);
}
