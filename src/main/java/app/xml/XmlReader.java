/*
 * Groups XML reading types; Factory turns one source, such as a node, into an item.
 */
package app.xml;

/**
 * Reading items from XML.
 */
public final class XmlReader {
    private XmlReader() {}

    /** Makes an item of a source, for example a DOM node. */
    public interface Factory<Source, Item> {
        Item create(Source next);
    }
}
