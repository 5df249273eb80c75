/*
 * Reads the language part of the JVM's default locale as a lowercase code.
 */
package util;

import java.util.Locale;

/**
 * The language the app sends to the server.
 */
public final class Languages {
    private Languages() {}

    /** The device's language as an ISO 639 code, e.g. "de". */
    public static final String getLanguageId() {
        return Locale.getDefault().getLanguage();
    }
}
