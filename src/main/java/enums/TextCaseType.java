/*
 * Letter cases applied by convert, parsed from names by fromString or taken by position through
 * fromIndex.
 */
package enums;

import java.util.Locale;

/**
 * How a text's letters are cased.
 */
public enum TextCaseType {
    ctNormal,
    ctUpper,
    ctLower;

    /** The type named, with or without its "ct" prefix; normal when unknown. */
    public static TextCaseType fromString(final String name) {
        for (final TextCaseType type : values()) {
            // Matches the full name or the name without its prefix, in any case: "upper" matches
            // ctUpper through "ctupper". A null name matches nothing, so it gives ctNormal.
            if (type.name().equalsIgnoreCase(name) || type.name().equalsIgnoreCase("ct" + name)) return type;
        }
        return ctNormal;
    }

    public static TextCaseType fromIndex(final int index) {
        // Relies on declaration order (0 normal, 1 upper, 2 lower); any other index throws
        // ArrayIndexOutOfBoundsException.
        return values()[index];
    }

    public String convert(final String text) {
        if (text == null) return null;
        // Uses the device's default locale, so casing follows its language rules; ctNormal returns
        // the text unchanged.
        return this == ctUpper ? text.toUpperCase(Locale.getDefault()) : this == ctLower ? text.toLowerCase(Locale.getDefault()) : text;
    }
}
