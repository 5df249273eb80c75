package res;

import de.zentedor.rwc.connect.R;

/** View ids. */
public final class Ids {
    public static final int wheel_text = R.id.wheel_text;
}
