package res;

import de.zentedor.rwc.connect.R;

/** View ids and strings. */
public final class Ids {
    public static final int title = R.id.title;
    public static final int subline = R.id.subline;
    public static final int picture = R.id.picture;
    public static final int arrow = R.id.arrow;
    public static final int ok = R.string.ok;
    public static final int okLabel = R.string.ok;
    public static final int errorTitle = R.string.error_title;
    public static final int lookupFailed = R.string.lookup_failed;
    public static final int lookupProgressMessage = R.string.lookup_progress;
    public static final int defaultProgressMessage = R.string.request_progress;
    public static final int inv_sh_contact_person_hint = R.string.inv_sh_contact_person_hint;
    public static final int preview_selection_text = R.string.preview_selection_text;
}
