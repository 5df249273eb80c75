/*
 * Picks one of four AppTheme styles from two two-way choices, size and window. Each is held in a
 * ThemeVariant that callers change through getSize and getWindow before reading getStyleRes.
 */
package t8;

import de.zentedor.rwc.connect.R;

/**
 * Chooses an activity's theme: its size (compact or normal) and its window (no bar or bar).
 */
public final class ThemeSetup {
    private final ThemeVariant size = new ThemeVariant().setSecond();
    private final ThemeVariant window = new ThemeVariant().setFirst();

    /** The default: normal size, no bar. */
    public static final ThemeSetup defaults() {
        return new ThemeSetup();
    }

    public final ThemeVariant getWindow() {
        return this.window;
    }

    public final ThemeVariant getSize() {
        return this.size;
    }

    public final int getStyleRes() {
        // Second size is normal and second window is the bar. For example, size second with window
        // second gives AppTheme_Bar, and size first with window first gives AppTheme_Compact.
        if (this.size.isSecond()) return this.window.isSecond() ? R.style.AppTheme_Bar : R.style.AppTheme;
        return this.window.isSecond() ? R.style.AppTheme_Compact_Bar : R.style.AppTheme_Compact;
    }
}
