/*
 * Maps the default dialog buttons to the cancel and ok string ids of the app's generated R class.
 */
package q6;

import de.zentedor.rwc.connect.R;

/**
 * Default dialog button labels.
 */
public final class StringIds {
    public static final int negativeButton = R.string.cancel;
    public static final int positiveButton = R.string.ok;
}
