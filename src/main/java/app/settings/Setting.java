/*
 * Reads and writes one text setting by key in the app's private "settings" SharedPreferences file.
 * resolve wraps the stored string in a Value, or null when the key was never stored, and isSet
 * treats null and empty text alike. store writes with apply, so the disk write finishes in the
 * background, while later reads in the same process already see the new text.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A setting of the app stored under its key; resolving reads its value.
 */
public final class Setting {
    private static final String SETTINGS = "settings";

    private final String key;

    public Setting(final String key) {
        this.key = key;
    }

    public final Value resolve(final Context context) {
        final SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        // A missing key gives null here, so resolve still returns a Value, whose isSet is false.
        return new Value(settings.getString(this.key, null));
    }

    /** Keeps the text as the setting's value. */
    public final void store(final Context context, final String text) {
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putString(this.key, text).apply();
    }

    /** A setting's value; set when it holds text. */
    public static final class Value {
        private final String text;

        Value(final String text) {
            this.text = text;
        }

        public final boolean isSet() {
            return this.text != null && !this.text.isEmpty();
        }
    }
}
