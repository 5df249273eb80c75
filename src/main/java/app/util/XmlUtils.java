/*
 * Reads and writes DOM values stored as child elements holding text; getText and getInt build on
 * getChild, and addInt builds on addText.
 */
package app.util;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Values kept as child elements with text.
 */
public final class XmlUtils {
    private XmlUtils() {}

    /** The first child element of that name, or null. */
    public static final Node getChild(final Node parent, final String name) {
        // Only direct children are scanned; text, comment and other non-element nodes are skipped,
        // and the first match in document order wins.
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) return child;
        }
        return null;
    }

    /** The text of the child element, or null without one. */
    public static final String getText(final Node parent, final String name) {
        final Node child = getChild(parent, name);
        // getTextContent joins all the text below the child, and surrounding whitespace is then
        // trimmed.
        return child == null ? null : child.getTextContent().trim();
    }

    /** The child's number; without one, or not a number, the default. */
    public static final int getInt(final Node parent, final String name, final int defaultValue) {
        try {
            final String text = getText(parent, name);
            // A missing child gives the default. Because getText trims, " 12 " parses as 12, while
            // "12a" or an empty element falls to the default through the catch.
            return text == null ? defaultValue : Integer.parseInt(text);
        } catch (final NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Adds a child element with the text; null adds nothing. */
    public static final void addText(final Document doc, final Node parent, final String name, final String text) {
        // appendChild returns the new element, so its text is set in the same expression.
        if (text != null) parent.appendChild(doc.createElement(name)).setTextContent(text);
    }

    public static final void addInt(final Document doc, final Node parent, final String name, final int value) {
        addText(doc, parent, name, Integer.toString(value));
    }
}
