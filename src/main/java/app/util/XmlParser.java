/*
 * Steps through an XML pull parser. Callers loop on next with a depth limit, test the tag with
 * isTag, and read leaf text with getValue. getValue leaves the parser on that element's end tag,
 * so the loop continues after it. Parser errors surface as IllegalArgumentException.
 */
package app.util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Walks the elements of a pull parser level by level.
 */
public final class XmlParser {
    private final XmlPullParser parser;

    public XmlParser(final XmlPullParser parser) {
        this.parser = parser;
    }

    /** The text of an element. */
    public static final class Value {
        private final String text;

        Value(final String text) {
            this.text = text;
        }

        @Override
        public final String toString() {
            return this.text;
        }

        /** Not a number gives 0. */
        public final int toInt() {
            try {
                // Surrounding whitespace is trimmed, so " 42 " gives 42.
                return Integer.parseInt(this.text.trim());
            } catch (final NumberFormatException e) {
                // Non-numeric text gives 0, which cannot be told apart from a real "0".
                return 0;
            }
        }
    }

    /**
     * Moves to the next start tag no deeper than maxLevel; false at the end of the document or of
     * the element holding that level.
     */
    public final boolean next(final int maxLevel) {
        try {
            for (int event = this.parser.next(); event != XmlPullParser.END_DOCUMENT; event = this.parser.next()) {
                // An end tag at a depth below the limit closes the element that holds the level.
                // With maxLevel 2, the root's end tag has depth 1 and stops the walk, while the
                // children's end tags at depth 2 are passed over.
                if (event == XmlPullParser.END_TAG && this.parser.getDepth() < maxLevel) return false;
                // Start tags deeper than the limit are skipped, so with maxLevel 2 a grandchild at
                // depth 3 is never returned.
                if (event == XmlPullParser.START_TAG && this.parser.getDepth() <= maxLevel) return true;
            }
            return false;
        } catch (final XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Unreadable XML: " + e.getMessage(), e);
        }
    }

    /** True when the tag next stopped at has that name. */
    public final boolean isTag(final String name) {
        return name.equals(this.parser.getName());
    }

    /** The current element's text; the parser moves to its end tag. */
    public final Value getValue() {
        try {
            return new Value(this.parser.nextText());
        } catch (final XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Unreadable XML: " + e.getMessage(), e);
        }
    }
}
