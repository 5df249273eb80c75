/*
 * Reads the display-blocked flag and its reason from the private "display" preferences. Each get
 * opens the preferences anew, and every read returns the value stored at that moment.
 */
package display;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the display is blocked, and why; kept in the app's preferences.
 */
public final class DisplayState {
    private static final String PREFS = "display";

    private final SharedPreferences prefs;

    private DisplayState(final SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static final DisplayState get(final Context context) {
        return new DisplayState(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
    }

    public final boolean isBlocked() {
        // A missing key reads as not blocked.
        return this.prefs.getBoolean("blocked", false);
    }

    /** Why the display is blocked, empty when it is not. */
    public final String getDetails() {
        return this.prefs.getString("details", "");
    }
}
