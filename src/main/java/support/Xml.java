/*
 * Turns a DOM document into a string with a default JAXP identity transformer, optionally
 * indented. Transformer errors are rethrown as IllegalStateException, so callers need not catch a
 * checked exception.
 */
package support;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * XML text of DOM documents.
 */
public final class Xml {
    private Xml() {}

    public static final String serialize(final Document document, final boolean indent) {
        try {
            // A new factory and transformer are made on each call, so no transformer is shared
            // between threads.
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // No indent amount is set, so how far lines indent depends on the transformer
            // implementation.
            transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            final StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        } catch (final TransformerException e) {
            throw new IllegalStateException(e);
        }
    }
}
