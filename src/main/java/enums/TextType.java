/*
 * Value kinds of a text attribute, parsed leniently by fromString.
 */
package enums;

/**
 * The kind of value a text attribute holds.
 */
public enum TextType {
    ttString,
    ttDouble,
    ttFloat,
    ttHtml,
    ttInteger;

    /** The type named, with or without its "tt" prefix; a string when unknown. */
    public static TextType fromString(final String name) {
        for (final TextType type : values()) {
            // "double" matches ttDouble through "ttdouble". Unknown or null names fall through to
            // ttString.
            if (type.name().equalsIgnoreCase(name) || type.name().equalsIgnoreCase("tt" + name)) return type;
        }
        return ttString;
    }
}
