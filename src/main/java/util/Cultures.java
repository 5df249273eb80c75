/*
 * Reads the JVM's default locale and formats it as a BCP 47 language tag.
 */
package util;

import java.util.Locale;

/**
 * The culture the app sends to the server.
 */
public final class Cultures {
    private Cultures() {}

    /** The device's locale as a language tag, e.g. "de-DE". */
    public static final String getCulture() {
        return Locale.getDefault().toLanguageTag();
    }
}
