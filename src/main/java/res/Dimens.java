package res;

import de.zentedor.rwc.connect.R;

/** Dimensions. */
public final class Dimens {
    public static final int wheel_text_size = R.dimen.wheel_text_size;
    public static final int itemPadding = R.dimen.list_item_padding;
    public static final int thumbnailSize = R.dimen.thumbnail_size;
}
