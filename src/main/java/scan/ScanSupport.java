/*
 * Reads the scan_support boolean resource through the given value source's context, so the answer
 * is fixed by the resources and not by runtime state.
 */
package scan;

import de.zentedor.rwc.connect.R;

import q7.ValueSource;

/**
 * Whether the scanner offers its support page (the app's setting).
 */
public final class ScanSupport {
    private ScanSupport() {}

    public static final boolean isAvailable(final ValueSource source) {
        return source.getContext().getResources().getBoolean(R.bool.scan_support);
    }
}
