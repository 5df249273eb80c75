/*
 * Creates the empty XML documents that request classes fill in before posting them.
 */
package app.request;

import android.content.Context;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import xml.XmlBuilder;

/**
 * The request documents sent to the server.
 */
public final class XmlDocuments {
    private XmlDocuments() {}

    public static final class Factory {
        private Factory() {}

        /** An empty request: the root element alone. */
        public static final XmlBuilder create(final Context context) {
            try {
                // Builds a new document with a root element named root on each call. A parser
                // configuration failure becomes an IllegalStateException, since the createRequest
                // methods that call this declare no checked exceptions.
                return new XmlBuilder(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument(), "root");
            } catch (final ParserConfigurationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
