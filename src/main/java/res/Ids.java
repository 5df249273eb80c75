package res;

import de.zentedor.rwc.connect.R;

/** Strings. */
public final class Ids {
    public static final int ok = R.string.ok;
    public static final int okLabel = R.string.ok;
    public static final int errorTitle = R.string.error_title;
    public static final int lookupFailed = R.string.lookup_failed;
    public static final int lookupProgressMessage = R.string.lookup_progress;
    public static final int defaultProgressMessage = R.string.request_progress;
}
