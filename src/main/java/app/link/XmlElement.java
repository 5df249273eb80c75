/*
 * Template for records read from a DOM element: read clears the old values first, then the
 * subclass fills them from the element's children, so values from an earlier element cannot
 * survive.
 */
package app.link;

import org.w3c.dom.Node;

/**
 * A record read from the child elements of a DOM element.
 */
public abstract class XmlElement {
    protected abstract void readXml(Node src);

    public abstract void clear();

    /** Reads the element anew: cleared, then its child values. */
    public final void read(final Node src) {
        clear();
        readXml(src);
    }
}
