/*
 * Wraps a DOM Document: the constructor appends the root element, and the other methods append
 * child elements and set text or integer attributes on them. A DOM document holds only one element
 * child, so the constructor needs a document without one.
 */
package xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds a DOM document under its root element.
 */
public final class XmlBuilder {
    private final Document document;

    public XmlBuilder(final Document document, final String rootName) {
        this.document = document;
        document.appendChild(document.createElement(rootName));
    }

    public final Document getDocument() {
        return this.document;
    }

    public final Node getRoot() {
        return this.document.getDocumentElement();
    }

    public final Node addElement(final Node parent, final String name) {
        // Returns the appended child, so it can be the parent in the next call.
        return parent.appendChild(this.document.createElement(name));
    }

    /**
     * The node must be an Element, or the cast throws ClassCastException.
     */
    public final void setAttribute(final Node node, final String name, final String value) {
        ((Element) node).setAttribute(name, value);
    }

    public final void setIntAttribute(final Node node, final String name, final int value) {
        // Written as decimal text, for example -5 becomes "-5".
        setAttribute(node, name, Integer.toString(value));
    }
}
