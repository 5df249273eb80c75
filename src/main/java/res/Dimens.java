package res;

import de.zentedor.rwc.connect.R;

/** Dimensions. */
public final class Dimens {
    public static final int itemPadding = R.dimen.list_item_padding;
}
